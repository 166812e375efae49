/*
 * Records plugins built into the product, and one shared mapping from plugin class names to the
 * product class names that replace them. Both use concurrent collections, so registration and
 * lookups can run from different threads.
 */
package com.fr.plugin.manage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已内置到产品中的插件：其插件ID，以及原插件类名到内置类名的映射
 */
public class PluginEmbedManager {

    private final Set<String> embeddedPluginIds = ConcurrentHashMap.newKeySet();
    private final Map<String, String> classNameMapping = new ConcurrentHashMap<>();

    public boolean isPluginEmbedByPluginId(String pluginID) {
        // The null check is needed because the concurrent key set throws on a null lookup.
        return pluginID != null && embeddedPluginIds.contains(pluginID);
    }

    /**
     * The product class replacing the plugin class, or null when the name is kept.
     */
    public String matchClassName(String className) {
        return className == null ? null : classNameMapping.get(className);
    }

    public void registerEmbed(String pluginID, Map<String, String> classMapping) {
        embeddedPluginIds.add(pluginID);
        if (classMapping != null) {
            // All registered plugins share one mapping, so a later registration of the same class
            // name overwrites the earlier target.
            classNameMapping.putAll(classMapping);
        }
    }
}
