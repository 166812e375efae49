/*
 * Loads each registered config path as a properties file when the instance is first made, builds
 * one info record per file, and keeps the plugin ids of the record with the highest priority.
 * Order matters in the constructor: read must fill configInfos before getMaxPriorityInfo scans it,
 * and read then deletes CONFIG_PATH. The instance is made only once, so paths added to
 * UpdateConfigPathManager after that are never read. checkIgnorePlugin then filters plugins
 * against the chosen id set.
 */
package com.fr.update.plugins;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class UpdatePluginsConfigHandler {

    private static final String PROPERTY_PRIORITY = "priority";
    private static final String DEFAULT_PRIORITY = "0";
    private static final String PROPERTY_DESCRIPTION = "description";
    private static final String PROPERTY_PLUGIN_ID = "pluginId";
    private static final String COMMA = ",";
    private static final String CONFIG_PATH = UpdatePluginsConfigPath.CONFIG_PATH;

    private final List<UpdatePluginsConfigInfo> configInfos = new ArrayList<>();
    /**
     * Fixed once at construction; it is the whole input to checkIgnorePlugin.
     */
    private final Set<String> installPluginIds;

    public static UpdatePluginsConfigHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdatePluginsConfigHandler() {
        this.read(UpdateConfigPathManager.getInstance().getConfigPaths());
        this.installPluginIds = getMaxPriorityInfo();
    }

    private Set<String> getMaxPriorityInfo() {
        // A config replaces the current best only if its priority is strictly greater. On a tie
        // the one met first in HashSet iteration order wins, and if none beats the create()
        // baseline, the baseline's ids are used.
        UpdatePluginsConfigInfo maxPriorityInfo = UpdatePluginsConfigInfo.create();
        for (UpdatePluginsConfigInfo configInfo : configInfos) {
            if (configInfo.getPriority() > maxPriorityInfo.getPriority()) {
                maxPriorityInfo = configInfo;
            }
        }
        FineLoggerFactory.getLogger().info("[updateConfig] applying config: {}", maxPriorityInfo.getDescription());
        return maxPriorityInfo.getPluginIds();
    }

    private void read(Set<String> configPaths) {
        for (String path : configPaths) {
            Properties properties = new Properties();
            try {
                path = ResourceIOUtils.getRealPath(path);
                try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                    properties.load(reader);
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e, "[updateConfig] can not find file : [{}]", path);
            }
            // A priority that is not a number makes parseInt throw NumberFormatException; the
            // IOException catch does not handle it.
            int priority = Integer.parseInt(properties.getProperty(PROPERTY_PRIORITY, DEFAULT_PRIORITY));
            String description = properties.getProperty(PROPERTY_DESCRIPTION, "");
            // Spaces are removed before the split, so "a, b" becomes "a,b" and then {a, b}; a
            // missing key gives "" and then {""}.
            String pluginString = properties.getProperty(PROPERTY_PLUGIN_ID, "").replaceAll(" ", "");
            Set<String> pluginIds = new HashSet<>(Arrays.asList(pluginString.split(COMMA)));
            configInfos.add(UpdatePluginsConfigInfo.create(priority, description, pluginIds));
        }
        // Runs once after the loop, whether or not any file loaded.
        delete();
    }

    private void delete() {
        ResourceIOUtils.delete(CONFIG_PATH);
    }

    /**
     * An empty set means no filter, so nothing is ignored. With {a, b}, "c" is ignored (true) and
     * "a" is kept (false).
     */
    public boolean checkIgnorePlugin(String pluginId) {
        if (installPluginIds.isEmpty()) {
            return false;
        }
        return !installPluginIds.contains(pluginId);
    }

    private static class InstanceHolder {
        private static final UpdatePluginsConfigHandler INSTANCE = new UpdatePluginsConfigHandler();
    }
}
