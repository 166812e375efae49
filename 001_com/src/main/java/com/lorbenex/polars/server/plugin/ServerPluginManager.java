/*
 * Holds server plugins by name and runs each one on its own thread once the manager is started
 * with a center. start stores the center, lets the subclass add more plugins in
 * beforeStartInitPlugin, then initialises every registered plugin and launches its runner thread.
 * Plugins added after that must go through addPluginAndStart, which needs the manager already
 * started. Closing terminates the plugin threads and closes every plugin, logging close errors
 * instead of failing.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServerPluginManager extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerPluginManager.class);
    /**
     * Both maps are keyed by plugin name, so a name maps to at most one plugin; pluginThreads gets
     * an entry only once that plugin has been started.
     */
    protected final Map<String, ServerPlugin> plugins = new ConcurrentHashMap<>();
    protected final Map<String, Thread> pluginThreads = new ConcurrentHashMap<>();
    protected final Lock lock = new ReentrantLock();
    protected PolarsCenter polarsCenter;

    /**
     * defaultPlugin runs inside this constructor, so subclass instance fields are not yet assigned
     * when it executes.
     */
    public ServerPluginManager() {
        closer.register(() -> pluginThreads.forEach((s, thread) -> Utils.terminateThread(thread)));
        closer.register(() -> plugins.forEach((s, plugin) -> {
            try {
                plugin.close();
            } catch (IOException e) {
                LOGGER.info("close plugin:[{}] got error", s, e);
            }
        }));
        defaultPlugin();
    }


    public void addPlugin(ServerPlugin plugin) {
        lock.lock();
        try {
            // A duplicate name fails with IllegalArgumentException and leaves the existing plugin
            // in place.
            Preconditions.checkArgument(!plugins.containsKey(plugin.name()), "the server plugin:[%s] exists", plugin.name());
            plugins.put(plugin.name(), plugin);
        } finally {
            lock.unlock();
        }
    }

    //todo ,make the sure plugin has the equal version
    public void addPluginAndStart(ServerPlugin plugin) {
        // The lock is reentrant, so the nested lock taken inside addPlugin succeeds on the same
        // thread.
        lock.lock();
        try {
            addPlugin(plugin);
            //the manager must already be started
            Preconditions.checkState(isStart(), "the server plugin manager did not start");
            startPlugin(plugin, polarsCenter);
        } finally {
            lock.unlock();
        }
    }

    public Optional<ServerPlugin> getPlugin(String name) {
        return Optional.ofNullable(plugins.get(name));
    }

    protected abstract void defaultPlugin();

    protected abstract void beforeStartInitPlugin(PolarsCenter polarsCenter);


    @Override
    protected void start0() {

    }

    public void start(PolarsCenter polarsCenter) {
        super.start();
        lock.lock();
        try {
            this.polarsCenter = polarsCenter;
            // Runs before the iteration and under the same lock, so plugins the subclass adds here
            // are started in the same pass.
            beforeStartInitPlugin(this.polarsCenter);
            plugins.forEach((s, plugin) -> startPlugin(plugin, polarsCenter));
        } finally {
            lock.unlock();
        }
    }

    private void startPlugin(ServerPlugin plugin, PolarsCenter polarsCenter) {
        plugin.init(polarsCenter);
        // The thread is named server-plugin- followed by the plugin name, for example
        // server-plugin-expire_worker_monitor, and is recorded so close can terminate it.
        Thread thread = new Thread(plugin.getRunner());
        thread.setName("server-plugin-" + plugin.name());
        thread.start();
        pluginThreads.put(plugin.name(), thread);
    }
}
