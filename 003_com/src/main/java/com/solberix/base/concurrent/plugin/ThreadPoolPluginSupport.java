package com.solberix.base.concurrent.plugin;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A pool that calls plugins: it names itself by an id and keeps its plugins in a manager.
 */
public interface ThreadPoolPluginSupport {

    String getThreadPoolId();

    ThreadPoolExecutor getThreadPoolExecutor();

    ThreadPoolPluginManager getThreadPoolPluginManager();

    default void register(ThreadPoolPlugin plugin) {
        getThreadPoolPluginManager().register(plugin);
    }

    default boolean tryRegister(ThreadPoolPlugin plugin) {
        return getThreadPoolPluginManager().tryRegister(plugin);
    }

    default void unregister(String pluginId) {
        getThreadPoolPluginManager().unregister(pluginId);
    }

    default boolean isRegistered(String pluginId) {
        return getThreadPoolPluginManager().isRegistered(pluginId);
    }
}
