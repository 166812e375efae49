/*
 * Single entry point through which code subscribes plugin event listeners. Each call is forwarded
 * to the event dispatcher with the chosen event type and an optional filter.
 */
package com.fr.plugin.observer;

import com.fr.event.EventDispatcher;
import com.fr.plugin.manage.PluginFilter;

/**
 * 插件事件监听的登记入口
 */
public class PluginListenerRegistration {

    private static final PluginListenerRegistration INSTANCE = new PluginListenerRegistration();

    private PluginListenerRegistration() {
    }

    public static PluginListenerRegistration getInstance() {
        return INSTANCE;
    }

    public void listen(PluginEventType type, PluginEventListener listener) {
        EventDispatcher.listen(type, listener);
    }

    public void listen(PluginEventType type, PluginEventListener listener, PluginFilter filter) {
        // A null filter falls back to the unfiltered registration instead of passing null to the
        // dispatcher.
        if (filter == null) {
            EventDispatcher.listen(type, listener);
        } else {
            EventDispatcher.listen(type, listener, filter);
        }
    }

    /**
     * Listens to plugins starting and stopping.
     */
    public void listenRunningChanged(PluginEventListener listener, PluginFilter filter) {
        // One listener is registered for both AfterRun and AfterStop, so its on method must read
        // the event type to tell a start from a stop.
        listen(PluginEventType.AfterRun, listener, filter);
        listen(PluginEventType.AfterStop, listener, filter);
    }

    public void stopListen(PluginEventListener listener) {
        // Removes the listener through the dispatcher; no event type is given here.
        EventDispatcher.stopListen(listener);
    }
}
