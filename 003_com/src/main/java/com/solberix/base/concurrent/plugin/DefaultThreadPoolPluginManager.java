/*
 * Holds one pool's plugins by id and adds each plugin to the hook list of every aware interface it
 * implements, so a plugin implementing two of them sits in two lists. tryRegister and unregister
 * keep the id map and the lists in step under this object's lock. The getters hand out the live
 * lists.
 */
package com.solberix.base.concurrent.plugin;

import com.fr.log.FineLoggerFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the plugins in registration order. Registering is locked; the hook lists are copy-on-write,
 * so a pool reads them on every task without locking.
 */
public class DefaultThreadPoolPluginManager implements ThreadPoolPluginManager {
    private final Map<String, ThreadPoolPlugin> plugins = new LinkedHashMap<>();
    private final List<ExecuteAwarePlugin> executeAwarePlugins = new CopyOnWriteArrayList<>();
    private final List<RejectedAwarePlugin> rejectedAwarePlugins = new CopyOnWriteArrayList<>();
    private final List<ShutdownAwarePlugin> shutdownAwarePlugins = new CopyOnWriteArrayList<>();
    private final List<TaskAwarePlugin> taskAwarePlugins = new CopyOnWriteArrayList<>();

    @Override
    public synchronized boolean tryRegister(ThreadPoolPlugin plugin) {
        if (plugins.containsKey(plugin.getId())) {
            return false;
        }
        // start runs before the plugin is stored, so if it throws, the exception propagates and
        // the plugin is not registered.
        plugin.start();
        plugins.put(plugin.getId(), plugin);
        if (plugin instanceof ExecuteAwarePlugin) {
            executeAwarePlugins.add((ExecuteAwarePlugin) plugin);
        }
        if (plugin instanceof RejectedAwarePlugin) {
            rejectedAwarePlugins.add((RejectedAwarePlugin) plugin);
        }
        if (plugin instanceof ShutdownAwarePlugin) {
            shutdownAwarePlugins.add((ShutdownAwarePlugin) plugin);
        }
        if (plugin instanceof TaskAwarePlugin) {
            taskAwarePlugins.add((TaskAwarePlugin) plugin);
        }
        return true;
    }

    @Override
    public synchronized void unregister(String pluginId) {
        ThreadPoolPlugin plugin = plugins.remove(pluginId);
        if (plugin == null) {
            return;
        }
        // The plugin is removed from the hook lists before stop runs. A pool iterating a list at
        // that moment still works on its snapshot and may call the plugin once more.
        executeAwarePlugins.remove(plugin);
        rejectedAwarePlugins.remove(plugin);
        shutdownAwarePlugins.remove(plugin);
        taskAwarePlugins.remove(plugin);
        // A failing stop is logged and swallowed; the plugin is already removed either way.
        try {
            plugin.stop();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "[ThreadPoolPlugin] stop plugin {} failed", pluginId);
        }
    }

    @Override
    public Collection<ExecuteAwarePlugin> getExecuteAwarePluginList() {
        // Returns the live copy-on-write list rather than a copy. Iterating it needs no lock and
        // reflects registrations up to the moment the iterator is created.
        return executeAwarePlugins;
    }

    @Override
    public Collection<RejectedAwarePlugin> getRejectedAwarePluginList() {
        return rejectedAwarePlugins;
    }

    @Override
    public Collection<ShutdownAwarePlugin> getShutdownAwarePluginList() {
        return shutdownAwarePlugins;
    }

    @Override
    public Collection<TaskAwarePlugin> getTaskAwarePluginList() {
        return taskAwarePlugins;
    }
}
