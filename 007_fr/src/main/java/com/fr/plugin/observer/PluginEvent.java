/*
 * Pairs a lifecycle event type with the plugin context it concerns; the type is null when the
 * listener received an event that is not a plugin event type.
 */
package com.fr.plugin.observer;

import com.fr.plugin.context.PluginContext;

/**
 * 插件事件
 */
public class PluginEvent {

    private final PluginEventType type;
    private final PluginContext context;

    public PluginEvent(PluginEventType type, PluginContext context) {
        this.type = type;
        this.context = context;
    }

    public PluginEventType getType() {
        return type;
    }

    public PluginContext getContext() {
        return context;
    }
}
