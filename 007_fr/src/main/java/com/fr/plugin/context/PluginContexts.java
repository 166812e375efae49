/*
 * Finds the plugin that owns the calling code by asking the plugin manager for the context tied to
 * the caller's class loader, and falls back to a shared platform instance whose context is null.
 * The chosen instance then builds scheduled pools whose thread names carry the plugin ID.
 */
package com.fr.plugin.context;

import com.fr.plugin.manage.PluginManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 调用方所在的插件（不在插件中时为平台本身）的运行环境
 */
public class PluginContexts {

    private static final PluginContexts PLATFORM = new PluginContexts(null);

    private final PluginContext context;

    private PluginContexts(PluginContext context) {
        this.context = context;
    }

    /**
     * The environment of the plugin whose class loader loaded the calling code.
     */
    public static PluginContexts currentContext() {
        // getCallerClass gives the class that invoked currentContext; it works only because the
        // walker keeps class references, and without that option it throws
        // UnsupportedOperationException.
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        PluginContext context = caller == null ? null : PluginManager.getContext(caller.getClassLoader());
        // A new wrapper is made on each call from plugin code; only the platform instance is
        // shared.
        return context == null ? PLATFORM : new PluginContexts(context);
    }

    /**
     * A scheduled pool whose threads are named after the plugin.
     */
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        // Threads are named like "<ID>-scheduled-1", "<ID>-scheduled-2", counting from 1 within
        // each pool; outside any plugin the prefix is "platform".
        final String prefix = (context == null ? "platform" : context.getID()) + "-scheduled-";
        final AtomicInteger counter = new AtomicInteger(1);
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, prefix + counter.getAndIncrement());
            // Daemon threads do not keep the JVM running, even when a pool is left open.
            thread.setDaemon(true);
            return thread;
        };
        return Executors.newScheduledThreadPool(corePoolSize, factory);
    }
}
