/*
 * Tracks thread pools, plugins and registrars by id in insertion-ordered maps, with every method
 * synchronized on this manager. A pool registered here receives every enabled plugin and then the
 * work of every enabled registrar. A plugin or registrar enabled later is applied to every managed
 * pool at once, so a pool gets the enabled plugins whether it arrives before or after them. Ids
 * are unique within each map: a duplicate is refused with false and the earlier entry is kept.
 */
package com.solberix.base.concurrent.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the managed pools, enabled plugins and registrars in maps guarded by this manager's lock.
 */
public class DefaultGlobalThreadPoolPluginManager implements GlobalThreadPoolPluginManager {
    private final Map<String, ThreadPoolPluginSupport> managedThreadPoolPluginSupports = new LinkedHashMap<>();
    private final Map<String, ThreadPoolPlugin> enableThreadPoolPlugins = new LinkedHashMap<>();
    private final Map<String, ThreadPoolPluginRegistrar> enableThreadPoolPluginRegistrars = new LinkedHashMap<>();

    /**
     * Registers every enabled plugin the pool does not have yet, then runs every enabled
     * registrar on it.
     */
    @Override
    public synchronized void doRegister(ThreadPoolPluginSupport threadPoolPluginSupport) {
        // Runs under this manager's lock, so any plugin and registrar code reached from here runs
        // while the lock is held. The result of tryRegister is not used.
        enableThreadPoolPlugins.values().forEach(threadPoolPluginSupport::tryRegister);
        enableThreadPoolPluginRegistrars.values().forEach(registrar -> registrar.doRegister(threadPoolPluginSupport));
    }

    @Override
    public synchronized boolean registerThreadPoolPluginSupport(ThreadPoolPluginSupport source) {
        // A second pool with an id that is already managed is refused and gets no plugins from
        // here.
        if (managedThreadPoolPluginSupports.containsKey(source.getThreadPoolId())) {
            return false;
        }
        managedThreadPoolPluginSupports.put(source.getThreadPoolId(), source);
        doRegister(source);
        return true;
    }

    @Override
    public synchronized ThreadPoolPluginSupport cancelManagement(String threadPoolId) {
        // Only drops the pool from this manager. Plugins it already holds stay registered on it,
        // and it no longer receives plugins enabled later.
        return managedThreadPoolPluginSupports.remove(threadPoolId);
    }

    @Override
    public synchronized ThreadPoolPluginSupport getManagedThreadPoolPluginSupport(String threadPoolId) {
        return managedThreadPoolPluginSupports.get(threadPoolId);
    }

    @Override
    public synchronized Collection<ThreadPoolPluginSupport> getAllManagedThreadPoolPluginSupports() {
        // Returns an unmodifiable copy taken under the lock, so later changes to the manager do
        // not show in it.
        return Collections.unmodifiableList(new ArrayList<>(managedThreadPoolPluginSupports.values()));
    }

    @Override
    public synchronized boolean enableThreadPoolPlugin(ThreadPoolPlugin threadPoolPlugin) {
        if (enableThreadPoolPlugins.containsKey(threadPoolPlugin.getId())) {
            return false;
        }
        enableThreadPoolPlugins.put(threadPoolPlugin.getId(), threadPoolPlugin);
        // The same plugin instance is offered to every managed pool.
        managedThreadPoolPluginSupports.values().forEach(support -> support.tryRegister(threadPoolPlugin));
        return true;
    }

    @Override
    public synchronized Collection<ThreadPoolPlugin> getAllEnableThreadPoolPlugins() {
        return Collections.unmodifiableList(new ArrayList<>(enableThreadPoolPlugins.values()));
    }

    @Override
    public synchronized ThreadPoolPlugin disableThreadPoolPlugin(String pluginId) {
        ThreadPoolPlugin plugin = enableThreadPoolPlugins.remove(pluginId);
        if (plugin != null) {
            // Each managed pool unregisters by id, whatever instance it holds under that id.
            managedThreadPoolPluginSupports.values().forEach(support -> support.unregister(pluginId));
        }
        return plugin;
    }

    @Override
    public synchronized boolean enableThreadPoolPluginRegistrar(ThreadPoolPluginRegistrar threadPoolPluginRegistrar) {
        if (enableThreadPoolPluginRegistrars.containsKey(threadPoolPluginRegistrar.getId())) {
            return false;
        }
        enableThreadPoolPluginRegistrars.put(threadPoolPluginRegistrar.getId(), threadPoolPluginRegistrar);
        managedThreadPoolPluginSupports.values().forEach(threadPoolPluginRegistrar::doRegister);
        return true;
    }

    @Override
    public synchronized Collection<ThreadPoolPluginRegistrar> getAllEnableThreadPoolPluginRegistrar() {
        return Collections.unmodifiableList(new ArrayList<>(enableThreadPoolPluginRegistrars.values()));
    }

    @Override
    public synchronized ThreadPoolPluginRegistrar disableThreadPoolPluginRegistrar(String registrarId) {
        // Only stops the registrar from running on pools registered later; nothing it did on pools
        // already managed is undone here.
        return enableThreadPoolPluginRegistrars.remove(registrarId);
    }
}
