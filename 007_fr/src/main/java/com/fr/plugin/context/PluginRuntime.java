package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;

import java.util.Set;

/**
 * 插件运行时注入的实现
 */
public interface PluginRuntime {

    /**
     * Implementations of the tag in every module; never null.
     */
    <T> Set<T> get(String tagName);

    <T> Set<T> get(PluginModule module, String tagName);

    boolean contain(String tagName);

    boolean contain(PluginModule module, String tagName);
}
