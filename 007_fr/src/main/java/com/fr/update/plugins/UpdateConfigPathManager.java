/*
 * Singleton registry of relative plugin-config paths, which UpdatePluginsConfigHandler reads when
 * it is built. add is synchronized and rejects empty and absolute paths, logging an error for the
 * absolute ones. getConfigPaths returns the backing set itself, not a copy.
 */
package com.fr.update.plugins;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 管理配置文件的管理器。
 */
public class UpdateConfigPathManager {

    private final Set<String> configPaths = new HashSet<>();

    public static UpdateConfigPathManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void add(UpdatePluginsConfigPath updateConfigPath) {
        String configPath = updateConfigPath.getPath();
        // An empty path is skipped without logging, unlike an absolute one.
        if (StringUtils.isEmpty(configPath)) {
            return;
        }
        if (checkNonAbsolute(configPath)) {
            // The same relative path added twice is stored once.
            configPaths.add(configPath);
        } else {
            FineLoggerFactory.getLogger().error("absolute path {} is not support", configPath);
        }
    }

    public Set<String> getConfigPaths() {
        return configPaths;
    }

    private boolean checkNonAbsolute(String path) {
        return !new File(path).isAbsolute();
    }


    private static class InstanceHolder {
        private static final UpdateConfigPathManager INSTANCE = new UpdateConfigPathManager();
    }
}
