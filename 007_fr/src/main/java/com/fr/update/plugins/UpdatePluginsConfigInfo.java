/*
 * Holds one plugin config file's priority, description and plugin ids in final fields, and is
 * built only through the two static create methods.
 */
package com.fr.update.plugins;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 一个升级插件配置文件的内容: 优先级, 说明和要安装的插件
 */
public class UpdatePluginsConfigInfo {

    private final int priority;

    private final String description;

    private final Set<String> pluginIds;

    private UpdatePluginsConfigInfo(int priority, String description, Set<String> pluginIds) {
        this.priority = priority;
        this.description = description;
        this.pluginIds = pluginIds;
    }

    /**
     * @return 优先级 0, 不限定插件的默认配置
     */
    public static UpdatePluginsConfigInfo create() {
        // This empty set cannot be modified, unlike the HashSet that the other factory builds.
        return new UpdatePluginsConfigInfo(0, "default", Collections.<String>emptySet());
    }

    public static UpdatePluginsConfigInfo create(int priority, String description, Set<String> pluginIds) {
        // Copies into a fresh set and drops null or empty ids, so a null input gives an empty set
        // and duplicates collapse into one.
        Set<String> ids = new HashSet<>();
        if (pluginIds != null) {
            for (String id : pluginIds) {
                if (id != null && !id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return new UpdatePluginsConfigInfo(priority, description, ids);
    }

    public int getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public Set<String> getPluginIds() {
        // Returned without copying, so callers see the held set itself.
        return pluginIds;
    }
}
