/*
 * Priority given to a plugin event listener; listeners default to Normal.
 */
package com.fr.plugin.observer;

/**
 * 插件事件监听的优先级
 */
public enum PluginListenerPriority {
    Normal,
    StableFactory
}
