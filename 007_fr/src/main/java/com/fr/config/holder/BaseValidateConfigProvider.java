/*
 * Refreshes configuration after a change. validateConfig first drops cached values for the given
 * keys and classes through ConfigContext, then notifies two separate groups of listeners. A
 * ConfigChangeListener is asked class by class whether it cares, and its change() runs at most
 * once per call. An event Listener gets CONFIG_CHANGE once for each changed class. Both listener
 * lists are copy-on-write, so registering or removing a listener during a notification does not
 * disturb the loop in progress.
 */
package com.fr.config.holder;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置刷新：使配置项缓存失效并通知监听
 */
public abstract class BaseValidateConfigProvider {

    /**
     * The event that event listeners get, with the class of a changed configuration as parameter.
     */
    public static final Event<Class<? extends Configuration>> CONFIG_CHANGE = new BaseEvent<Class<? extends Configuration>>();

    /**
     * Registration skips null and any listener already present by equals; removal of an absent
     * listener does nothing.
     */
    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<ConfigChangeListener>();

    private final List<Listener> eventListeners = new CopyOnWriteArrayList<Listener>();

    public void registerListener(ConfigChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener is called once for every changed configuration class.
     */
    public void registerListener(Listener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unRegisterListener(Listener listener) {
        eventListeners.remove(listener);
    }

    public void validateConfig(Set<Class<? extends Configuration>> configClasses, List<ResidentCacheEvent> events) {
        // Key invalidation runs even when configClasses is null, so a call that carries only
        // resident cache events still clears those keys and then returns without notifying anyone.
        if (events != null) {
            for (ResidentCacheEvent event : events) {
                ConfigContext.invalidateKey(event.getKey());
            }
        }
        if (configClasses == null) {
            return;
        }
        // Every listed class is invalidated before any listener runs, so no listener is called
        // while part of the set is still cached.
        for (Class<? extends Configuration> clazz : configClasses) {
            ConfigContext.invalidate(clazz);
        }
        for (ConfigChangeListener listener : listeners) {
            for (Class<? extends Configuration> clazz : configClasses) {
                try {
                    // The break stops at the first accepted class, so a listener interested in
                    // several changed classes gets change() only once; if accept or change throws,
                    // the error is logged and the next class is tried.
                    if (listener.accept(clazz)) {
                        listener.change();
                        break;
                    }
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        for (Listener listener : eventListeners) {
            for (Class<? extends Configuration> clazz : configClasses) {
                try {
                    // Unlike the loop above, every class is delivered to every event listener, one
                    // call per class; a failure for one class is logged and the remaining classes
                    // are still delivered.
                    listener.on(CONFIG_CHANGE, clazz);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
