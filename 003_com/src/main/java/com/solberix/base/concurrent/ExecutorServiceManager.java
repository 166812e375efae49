/*
 * Keeps executor services and plugin registrars, each keyed by an id, and hands pools that
 * implement ThreadPoolPluginSupport to a GlobalThreadPoolPluginManager. A pool and its registrar
 * may arrive in either order: whichever comes second finds the other under the same id and calls
 * registrar.doRegister. Both steps run inside executorServiceMap.compute for that id, which keeps
 * them from interleaving. registerFromPropertyFile creates the config file from a classpath
 * template when it is absent, then enables plugins in the global manager as the properties name
 * them. unregister and clear end global management of plugin-capable pools but keep the
 * registrars.
 */
package com.solberix.base.concurrent;

import com.solberix.base.concurrent.plugin.DefaultGlobalThreadPoolPluginManager;
import com.solberix.base.concurrent.plugin.ExecuteAwarePlugin;
import com.solberix.base.concurrent.plugin.GlobalThreadPoolPluginManager;
import com.solberix.base.concurrent.plugin.RejectedAwarePlugin;
import com.solberix.base.concurrent.plugin.ShutdownAwarePlugin;
import com.solberix.base.concurrent.plugin.TaskAwarePlugin;
import com.solberix.base.concurrent.plugin.ThreadPoolPluginRegistrar;
import com.solberix.base.concurrent.plugin.ThreadPoolPluginSupport;
import com.solberix.system.SystemBootstrapManager;
import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 默认注册实现，用于管理基于FineBI的线程池。
 * </p>
 * <p>
 * 支持功能：
 * - 注册@see{com.solberix.base.concurrent.plugin.ThreadPoolPluginSupport} 的 @see{ExecutorService} 到全局线程池
 * - 全局管理以注册的池，并且通过配置动态打开切面，来监控线程池执行情况。
 * </p>
 */
public class ExecutorServiceManager implements PluginSupportThreadPoolManager {

    /**
     * Pools by id; each id holds at most one pool, because register rejects duplicates.
     */
    private final Map<String, ExecutorService> executorServiceMap = new ConcurrentHashMap<>();

    /**
     * Registrars by id; entries are only added, never removed by unregister or clear.
     */
    private final Map<String, ThreadPoolPluginRegistrar> threadPoolPluginRegistrarMap = new ConcurrentHashMap<>();

    @Override
    public void register(@NotNull String id, @NotNull ExecutorService executorService) {
        // compute makes the duplicate check and the insert one step for this id; an exception
        // thrown inside leaves the map unchanged.
        executorServiceMap.compute(id, (key, service) -> {
            if (service != null) {
                throw new IllegalArgumentException("service already exist.");
            }
            if (executorService instanceof ThreadPoolPluginSupport) {
                // If the global manager refuses the pool, the exception below keeps it out of the
                // map too.
                boolean b = globalThreadPoolPluginManager.registerThreadPoolPluginSupport((ThreadPoolPluginSupport) executorService);
                if (!b) {
                    throw new IllegalArgumentException(String.format("id: [%s] register executor fail.", id));
                }

                // Applies a registrar that was registered for this id before the pool existed.
                threadPoolPluginRegistrarMap.computeIfPresent(key, (k, registrar) -> {
                    registrar.doRegister((ThreadPoolPluginSupport) executorService);
                    return registrar;
                });
            }
            return executorService;
        });
    }

    @Override
    public void unregister(@NotNull String id) {
        // Returning null removes the entry; for an unknown id service is null, so nothing else
        // happens.
        executorServiceMap.compute(id, (key, service) -> {
            if (service instanceof ThreadPoolPluginSupport) {
                globalThreadPoolPluginManager.cancelManagement(((ThreadPoolPluginSupport) service).getThreadPoolId());
            }
            return null;
        });
    }

    @Override
    public void clear() {
        executorServiceMap.forEach((key, service) -> {
            if (service instanceof ThreadPoolPluginSupport) {
                globalThreadPoolPluginManager.cancelManagement(((ThreadPoolPluginSupport) service).getThreadPoolId());
            }
        });
        // The registrar map is left as is.
        executorServiceMap.clear();
    }

    public Map<String, ExecutorService> getAllExecutorServices() {
        // Returns a snapshot; later registrations do not show up in it.
        return ImmutableMap.copyOf(this.executorServiceMap);
    }

    public Map<String, ThreadPoolPluginRegistrar> getAllThreadPoolPluginRegistrars() {
        return ImmutableMap.copyOf(this.threadPoolPluginRegistrarMap);
    }

    /**
     * Replaceable through registerGlobalThreadPoolPluginManager. Pools registered before a
     * replacement stay with the manager that was current when they were registered.
     */
    private GlobalThreadPoolPluginManager globalThreadPoolPluginManager = new DefaultGlobalThreadPoolPluginManager();

    private static final String TEMPLATE_FILE = "com/solberix/base/concurrent/plugin/template.properties";

    void registerGlobalThreadPoolPluginManager(GlobalThreadPoolPluginManager manager) {
        this.globalThreadPoolPluginManager = manager;
    }

    GlobalThreadPoolPluginManager getGlobalThreadPoolPluginManager() {
        return globalThreadPoolPluginManager;
    }

    @Override
    public void registerThreadPoolPluginRegistrar(@NotNull String id, @NotNull ThreadPoolPluginRegistrar registrar) {
        // Runs on executorServiceMap rather than the registrar map so it cannot interleave with
        // register for the same id. It returns the existing service unchanged, so an absent id
        // stays absent.
        executorServiceMap.compute(id, (key, service) -> {
            if (threadPoolPluginRegistrarMap.containsKey(key)) {
                throw new IllegalArgumentException(String.format("id: [%s] already exists.", id));
            }
            threadPoolPluginRegistrarMap.put(id, registrar);
            if (service instanceof ThreadPoolPluginSupport) {
                registrar.doRegister((ThreadPoolPluginSupport) service);
            }
            return service;
        });
    }

    // 配置文件不存在时先用模板生成，再按配置启用线程池插件
    public void registerFromPropertyFile(Path filePath) throws IOException {
        // CREATE_NEW makes the copy fail if the file appears between this check and the write.
        if (Files.notExists(filePath)) {
            try (
                    final InputStream inputStream = ExecutorServiceManager.class.getClassLoader().getResourceAsStream(TEMPLATE_FILE)
            ) {
                if (inputStream == null) {
                    throw new IllegalStateException("cannot read properties file template.");
                }
                try (final OutputStream outputStream = Files.newOutputStream(filePath, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
                    IOUtils.copy(inputStream, outputStream);
                }
            }
        }

        final Properties properties = SystemBootstrapManager.readFromProperties(filePath);
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            // Each property is tried against the four plugin types in this order, and || stops at
            // the first loadHandler call that returns true.
            boolean b = SystemBootstrapManager.loadHandler(key, value, ExecuteAwarePlugin.class, executeAwarePlugin -> globalThreadPoolPluginManager.enableThreadPoolPlugin(executeAwarePlugin), true)
                    || SystemBootstrapManager.loadHandler(key, value, TaskAwarePlugin.class, taskAwarePlugin -> globalThreadPoolPluginManager.enableThreadPoolPlugin(taskAwarePlugin), true)
                    || SystemBootstrapManager.loadHandler(key, value, ShutdownAwarePlugin.class, shutdownAwarePlugin -> globalThreadPoolPluginManager.enableThreadPoolPlugin(shutdownAwarePlugin), true)
                    || SystemBootstrapManager.loadHandler(key, value, RejectedAwarePlugin.class, rejectedAwarePlugin -> globalThreadPoolPluginManager.enableThreadPoolPlugin(rejectedAwarePlugin), true);
            if (!b) {
                // A property that matches no type is logged and skipped; loading continues.
                FineLoggerFactory.getLogger().warn("[ExecutorServiceManager] name: [{}], value: [{}] plugin not match.", new Object[]{key, value});
            }
        }
    }

}
