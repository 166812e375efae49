package com.solberix.base.concurrent.plugin;

import java.util.Collection;

/**
 * Manages the plugins and registrars enabled for every pool: an enabled plugin is registered on
 * each managed pool, including pools that register later. As a registrar, it registers them on the
 * given pool.
 */
public interface GlobalThreadPoolPluginManager extends ThreadPoolPluginRegistrar {

    /**
     * Starts managing the pool and registers the enabled plugins and registrars on it.
     *
     * @return false when a pool with the same id is managed already
     */
    boolean registerThreadPoolPluginSupport(ThreadPoolPluginSupport source);

    /**
     * Stops managing the pool with the id; its plugins stay registered on it.
     *
     * @return the pool, or null when none was managed under the id
     */
    ThreadPoolPluginSupport cancelManagement(String threadPoolId);

    ThreadPoolPluginSupport getManagedThreadPoolPluginSupport(String threadPoolId);

    Collection<ThreadPoolPluginSupport> getAllManagedThreadPoolPluginSupports();

    /**
     * @return false when a plugin with the same id is enabled already
     */
    boolean enableThreadPoolPlugin(ThreadPoolPlugin threadPoolPlugin);

    Collection<ThreadPoolPlugin> getAllEnableThreadPoolPlugins();

    /**
     * Disables the plugin and unregisters it from every managed pool.
     *
     * @return the plugin, or null when none was enabled under the id
     */
    ThreadPoolPlugin disableThreadPoolPlugin(String pluginId);

    /**
     * @return false when a registrar with the same id is enabled already
     */
    boolean enableThreadPoolPluginRegistrar(ThreadPoolPluginRegistrar threadPoolPluginRegistrar);

    Collection<ThreadPoolPluginRegistrar> getAllEnableThreadPoolPluginRegistrar();

    ThreadPoolPluginRegistrar disableThreadPoolPluginRegistrar(String registrarId);
}
