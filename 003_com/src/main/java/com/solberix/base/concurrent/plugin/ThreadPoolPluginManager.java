package com.solberix.base.concurrent.plugin;

import java.util.Collection;

/**
 * Holds the plugins of one pool, each under its id, and lists them by the hooks they take.
 */
public interface ThreadPoolPluginManager {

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

    Collection<ExecuteAwarePlugin> getExecuteAwarePluginList();

    Collection<RejectedAwarePlugin> getRejectedAwarePluginList();

    Collection<ShutdownAwarePlugin> getShutdownAwarePluginList();

    Collection<TaskAwarePlugin> getTaskAwarePluginList();
}
