/*
 * Configures logging when the module starts and shuts the logger down when it stops. prepare adds
 * five analyzer configurations under one key; each one tells a ByteBuddy builder to send every
 * method carrying a given annotation to the matching interceptor class. start loads the user's
 * Log4j configuration URI into the logger, then refreshes the console log cache. The first start
 * also registers a listener that refreshes the cache again whenever Log4jConfig changes.
 */
package com.fr.log.activator;

import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.general.FRLogger;
import com.fr.general.log.ConsoleLogCache;
import com.fr.general.log.Log4jConfig;
import com.fr.intelli.metrics.Compute;
import com.fr.intelli.metrics.DBMonitorInterceptor;
import com.fr.intelli.metrics.MonitorInterceptor;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.FocusInterceptor;
import com.fr.intelli.record.PerformancePoint;
import com.fr.intelli.record.PerformancePointInterceptor;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.record.analyzer.AnalyzerConfiguration;
import com.fr.record.analyzer.AnalyzerKey;
import com.fr.record.analyzer.Assistant;
import com.fr.record.analyzer.DBMetrics;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.implementation.MethodDelegation;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.third.net.bytebuddy.utility.JavaModule;
import com.fr.tolerance.FaultTolerance;
import com.fr.tolerance.FaultToleranceInterceptor;

import java.net.URI;

public class FineLoggerActivator extends Activator implements Prepare {
    /**
     * Static, so it is shared by every instance and never reset: a later start, even after stop,
     * skips registering the listener again but still refreshes the cache.
     */
    private static boolean consoleLogListenerRegistered = false;

    @Override
    public void start() {
        // The configuration must be loaded into the logger before the console cache is refreshed
        // in listenConsoleLogConfig.
        URI configURI = Log4jConfig.getUserConfigURI();
        FRLogger.getLogger().config(configURI);
        listenConsoleLogConfig();
    }

    @Override
    public void stop() {
        // Only the logger is stopped here; the registered config listener stays in place, and the
        // static flag keeps the next start from adding a second one.
        FRLogger.getLogger().stop();
    }

    @Override
    public void prepare() {
        // Each block repeats one pattern: an Assistant receives the type builder and returns it
        // with one extra rule that matches methods by annotation and delegates their calls to an
        // interceptor class; this one pairs Focus with FocusInterceptor.
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module) {
                // MethodDelegation.to with a Class binds calls to that class's static methods, so
                // no interceptor instance is created here.
                return builder.method(ElementMatchers.isAnnotatedWith(Focus.class))
                        .intercept(MethodDelegation.to(FocusInterceptor.class));
            }
        }));
        // Same pattern, pairing Compute with MonitorInterceptor.
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module) {
                return builder.method(ElementMatchers.isAnnotatedWith(Compute.class))
                        .intercept(MethodDelegation.to(MonitorInterceptor.class));
            }
        }));
        // Same pattern, pairing DBMetrics with DBMonitorInterceptor.
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module) {
                return builder.method(ElementMatchers.isAnnotatedWith(DBMetrics.class))
                        .intercept(MethodDelegation.to(DBMonitorInterceptor.class));
            }
        }));
        // Same pattern, pairing PerformancePoint with PerformancePointInterceptor.
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module) {
                return builder.method(ElementMatchers.isAnnotatedWith(PerformancePoint.class))
                        .intercept(MethodDelegation.to(PerformancePointInterceptor.class));
            }
        }));
        // Same pattern, pairing FaultTolerance with FaultToleranceInterceptor.
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module) {
                return builder.method(ElementMatchers.isAnnotatedWith(FaultTolerance.class))
                        .intercept(MethodDelegation.to(FaultToleranceInterceptor.class));
            }
        }));
    }

    /**
     * 监听控制台日志的配置，如果配置变化，重新更新缓存
     */
    private void listenConsoleLogConfig() {
        // Runs before the guard, so every start reloads the cache from the current configuration,
        // even when the listener already exists.
        ConsoleLogCache.getInstance().updateCache();
        if (consoleLogListenerRegistered) {
            return;
        }
        // The flag is set before registering, so any later call returns at the guard above.
        consoleLogListenerRegistered = true;
        ValidateConfigManger.getInstance().registerListener(new ConfigChangeListener() {
            @Override
            public boolean accept(Class<? extends Configuration> clazz) {
                // Uses equals, so only Log4jConfig itself triggers a refresh, not a subclass of
                // it.
                return clazz.equals(Log4jConfig.class);
            }

            @Override
            public void change() {
                ConsoleLogCache.getInstance().updateCache();
            }
        });
    }
}
