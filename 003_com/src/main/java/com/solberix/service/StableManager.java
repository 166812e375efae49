/*
 * Holds the single process-wide Spring context that services use. It starts empty; initDefault
 * replaces it with one that scans aspect packages while it is built and service packages
 * afterwards. setContext and clear swap the shared reference, so later readers see the new
 * context.
 */
package com.solberix.service;

import com.solberix.service.context.BaseContext;
import com.fr.log.FineLoggerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 对外可用的稳定的服务都是用这个还实现
 */
public class StableManager {

    /**
     * Scanned only after the context is refreshed, so these beans are built when first requested
     * rather than during refresh.
     */
    private static final String[] scanPath = new String[]{
            "com.solberix.burger.impl.service",
            "com.solberix.dashboard.impl.service",
            "com.solberix.honeypot.impl.service",
            "com.solberix.aiops.impl.service",
            "com.solberix.foundation.impl.service",
            "com.solberix.common.impl.service",
            "com.solberix.direct.burger.impl.service",
            "com.solberix.impl.fdl.service",
            "com.solberix.dashboard.impl.manager",
            "com.solberix.dashboard.impl.widget.processor"};

    private static final String[] aopPath = new String[]{
            "com.solberix.dashboard.api.annotation",
            "com.solberix.event.trace.annotations",
            "com.solberix.foundation.session.api.aspect",
            "com.solberix.common.impl.aspect",
            "com.solberix.dashboard.impl.aspect",
            "com.solberix.aspect"};

    private static BaseContext context = new BaseContext();

    public static BaseContext getContext() {
        return context;
    }

    public static void setContext(@NotNull BaseContext baseContext) {
        context = baseContext;
    }

    public static void initDefault() {
        try {
            // If the service scan fails, the field already holds this new context with only the
            // aspect packages loaded; the failure is logged and rethrown.
            context = new BaseContext(aopPath);
            addScanPaths(scanPath);
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error("init spring context failed", t);
            throw t;
        }
    }

    public static void addScanPaths(String... paths) {
        context.addScanPath(paths);
    }

    public static void clear() {
        // Lookups after this find no beans until initDefault or setContext runs again.
        context = new BaseContext();
    }
}
