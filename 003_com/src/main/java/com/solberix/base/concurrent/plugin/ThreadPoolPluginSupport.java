package com.solberix.base.concurrent.plugin;

/**
 * A pool that calls plugins: it names itself by an id and keeps its plugins in a manager.
 */
public interface ThreadPoolPluginSupport {

    String getThreadPoolId();

    ThreadPoolPluginManager getThreadPoolPluginManager();

    default boolean tryRegister(ThreadPoolPlugin plugin) {
        return getThreadPoolPluginManager().tryRegister(plugin);
    }

    default void unregister(String pluginId) {
        getThreadPoolPluginManager().unregister(pluginId);
    }
}
