package com.fr.plugin.solution.sandbox.collection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存插件提供的对象的容器
 */
public class PluginSandboxCollections {

    private PluginSandboxCollections() {
    }

    /**
     * A thread-safe map for objects contributed by plugins.
     */
    public static <K, V> Map<K, V> newSandboxMap() {
        return new ConcurrentHashMap<>();
    }
}
