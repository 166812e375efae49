/*
 * A GlobalThreadPoolPluginManager that manages nothing. Register and enable calls keep nothing and
 * return false. Lookup, cancel and disable calls return null. Collection getters return empty
 * lists. Callers can iterate the collections without checks, but they must still handle null from
 * the single-item calls.
 */
package com.solberix.base.concurrent.plugin;

import java.util.Collection;
import java.util.Collections;

public class EmptyGlobalThreadPoolPluginManager implements GlobalThreadPoolPluginManager {

    /**
     * Does nothing, so the given support gets no plugins from this manager.
     */
    @Override
    public void doRegister(ThreadPoolPluginSupport threadPoolPluginSupport) {

    }

    @Override
    public boolean registerThreadPoolPluginSupport(ThreadPoolPluginSupport source) {
        // Returns false; the source is not kept, so later lookups by its id still return null.
        return false;
    }

    @Override
    public ThreadPoolPluginSupport cancelManagement(String threadPoolId) {
        return null;
    }

    @Override
    public ThreadPoolPluginSupport getManagedThreadPoolPluginSupport(String threadPoolId) {
        return null;
    }

    @Override
    public Collection<ThreadPoolPluginSupport> getAllManagedThreadPoolPluginSupports() {
        // Collections.emptyList is immutable, so adding to the returned list throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public boolean enableThreadPoolPlugin(ThreadPoolPlugin threadPoolPlugin) {
        return false;
    }

    @Override
    public Collection<ThreadPoolPlugin> getAllEnableThreadPoolPlugins() {
        return Collections.emptyList();
    }

    @Override
    public ThreadPoolPlugin disableThreadPoolPlugin(String pluginId) {
        return null;
    }

    @Override
    public boolean enableThreadPoolPluginRegistrar(ThreadPoolPluginRegistrar threadPoolPluginRegistrar) {
        return false;
    }

    @Override
    public Collection<ThreadPoolPluginRegistrar> getAllEnableThreadPoolPluginRegistrar() {
        return Collections.emptyList();
    }

    @Override
    public ThreadPoolPluginRegistrar disableThreadPoolPluginRegistrar(String registrarId) {
        return null;
    }
}
