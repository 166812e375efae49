/*
 * Keeps one process-wide table that maps JobExecutorProvider classes to the PluginJobExecutorProxy
 * class that wraps them; callers register pairs, then look up the proxy class for a concrete
 * provider class.
 */
package com.fr.dp.devwork.work.component.executor.api;

import com.fr.third.org.apache.commons.lang3.tuple.ImmutablePair;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * PluginJobExecutor注册器
 */
public class PluginJobExecutorRegister {

    public static PluginJobExecutorRegister getInstance() {
        return INSTANCE;
    }

    private static final PluginJobExecutorRegister INSTANCE = new PluginJobExecutorRegister();

    private final Map<Class<? extends JobExecutorProvider>, Class<? extends PluginJobExecutorProxy>> pluginJobExecutors = new HashMap<>();

    public void registerPluginExecutor(Class<? extends JobExecutorProvider> jobExecutorProviderClass,
                                       Class<? extends PluginJobExecutorProxy> pluginJobExecutorClass) {
        // Registering the same provider class again replaces its earlier proxy class.
        this.pluginJobExecutors.put(jobExecutorProviderClass, pluginJobExecutorClass);
    }

    public Pair<Class<? extends JobExecutorProvider>, Class<? extends PluginJobExecutorProxy>> getExecutor(Class<? extends JobExecutorProvider> jobExecutorProviderClass) {
        // A registered key matches when it is the given class or a supertype of it. The first
        // match in HashMap iteration order wins, and null is returned when no key matches.
        return this.pluginJobExecutors.entrySet().stream()
                .filter(entry -> entry.getKey().isAssignableFrom(jobExecutorProviderClass))
                .findFirst()
                .map(entry -> new ImmutablePair<Class<? extends JobExecutorProvider>, Class<? extends PluginJobExecutorProxy>>(entry.getKey(), entry.getValue()))
                .orElse(null);
    }
}
