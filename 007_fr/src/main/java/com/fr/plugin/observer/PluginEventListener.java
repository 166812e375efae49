/*
 * Adapts the generic event listener to plugin events. The dispatcher calls the two-argument on,
 * which wraps the event and context into a PluginEvent and passes it to the subclass's
 * one-argument on. Each listener carries a priority, which is Normal unless one is given.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;

/**
 * 插件事件监听
 */
public abstract class PluginEventListener extends Listener<PluginContext> {

    private final PluginListenerPriority priority;

    public PluginEventListener() {
        this(PluginListenerPriority.Normal);
    }

    public PluginEventListener(PluginListenerPriority priority) {
        this.priority = priority;
    }

    public PluginListenerPriority getPriority() {
        return priority;
    }

    @Override
    public void on(Event event, PluginContext param) {
        // An event that is not a plugin event type is passed on with a null type rather than
        // rejected.
        PluginEventType type = event instanceof PluginEventType ? (PluginEventType) event : null;
        on(new PluginEvent(type, param));
    }

    public abstract void on(PluginEvent event);
}
