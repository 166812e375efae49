package com.solberix.base.concurrent.plugin;

import java.util.Collection;
import java.util.Optional;

/**
 * Holds the plugins of one pool, each under its id, and lists them by the hooks they take.
 */
public interface ThreadPoolPluginManager {

    /**
     * Registers and starts the plugin.
     *
     * @throws IllegalArgumentException when a plugin with the same id is registered
     */
    void register(ThreadPoolPlugin plugin);

    /**
     * Registers the plugin unless its id is taken.
     *
     * @return whether the plugin was registered
     */
    boolean tryRegister(ThreadPoolPlugin plugin);

    /**
     * Removes and stops the plugin with the id, if any.
     */
    void unregister(String pluginId);

    boolean isRegistered(String pluginId);

    Optional<ThreadPoolPlugin> getPlugin(String pluginId);

    Collection<ThreadPoolPlugin> getAllPlugins();

    /**
     * Removes and stops every plugin.
     */
    void clear();

    Collection<ExecuteAwarePlugin> getExecuteAwarePluginList();

    Collection<RejectedAwarePlugin> getRejectedAwarePluginList();

    Collection<ShutdownAwarePlugin> getShutdownAwarePluginList();

    Collection<TaskAwarePlugin> getTaskAwarePluginList();
}
