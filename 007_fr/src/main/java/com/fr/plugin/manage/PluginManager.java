/*
 * Keeps the static registry of loaded plugin contexts and answers lookups by plugin id or by class
 * loader. register and unregister change the list and fire lifecycle events through the event
 * dispatcher. AfterRun fires only for a context that is already running when it is added, and
 * BeforeStop fires before a running context leaves the list. The class also owns the single embed
 * manager.
 */
package com.fr.plugin.manage;

import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件管理：已装载插件的上下文
 */
public class PluginManager {

    /**
     * Copy-on-write list, so lookups iterate a stable snapshot while plugins are registered or
     * removed on other threads.
     */
    private static final List<PluginContext> CONTEXTS = new CopyOnWriteArrayList<>();
    private static final PluginEmbedManager EMBED_MANAGER = new PluginEmbedManager();

    private PluginManager() {
    }

    public static List<PluginContext> getContexts() {
        // Returns a copy, so callers cannot change the registry through the result.
        return new ArrayList<>(CONTEXTS);
    }

    /**
     * The context of the plugin with this id, or null.
     */
    public static PluginContext getContext(String pluginID) {
        for (PluginContext context : CONTEXTS) {
            if (ComparatorUtils.equals(context.getID(), pluginID)) {
                return context;
            }
        }
        return null;
    }

    /**
     * The context of the plugin that owns the class loader, or null.
     */
    public static PluginContext getContext(ClassLoader classLoader) {
        if (classLoader == null) {
            return null;
        }
        for (PluginContext context : CONTEXTS) {
            // Identity comparison: a class counts as loaded by a plugin only if its own loader is
            // that context's loader, not a parent or child of it.
            if (context.getClassLoader() == classLoader) {
                return context;
            }
        }
        return null;
    }

    public static boolean isLoadByPlugin(Class<?> clazz) {
        return clazz != null && getContext(clazz.getClassLoader()) != null;
    }

    public static PluginEmbedManager getPluginEmbedManager() {
        return EMBED_MANAGER;
    }

    /**
     * Adds a loaded plugin and, when it runs, announces it.
     */
    public static void register(PluginContext context) {
        // The context is added before AfterRun fires, so a listener that calls getContext during
        // the event finds it.
        CONTEXTS.add(context);
        if (context.isRunning()) {
            EventDispatcher.fire(PluginEventType.AfterRun, context);
        }
    }

    /**
     * Stops announcing and drops the plugin.
     */
    public static void unregister(PluginContext context) {
        if (context.isRunning()) {
            EventDispatcher.fire(PluginEventType.BeforeStop, context);
        }
        // AfterStop fires after removal, even for a context that was not running, whereas
        // BeforeStop fires only for a running one.
        CONTEXTS.remove(context);
        EventDispatcher.fire(PluginEventType.AfterStop, context);
    }
}
