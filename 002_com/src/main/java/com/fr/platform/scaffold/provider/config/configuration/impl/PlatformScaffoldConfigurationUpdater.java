/*
 * Runs a caller's configuration change inside a platform configuration transaction. update wraps
 * the ConfigUpdate in a Worker whose run delegates to the caller. The Worker's targets are the
 * caller's classes, filtered down to Configuration subtypes, so only those are handed to the
 * transaction for refreshing. The boolean from Configurations.update is returned unchanged.
 */
package com.fr.platform.scaffold.provider.config.configuration.impl;

import com.fr.config.Configuration;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过配置事务执行平台配置的修改
 */
public class PlatformScaffoldConfigurationUpdater implements PlatformScaffoldConfigurationUpdaterProvider {

    @Override
    public boolean update(final ConfigUpdate update) {
        // The targets are filtered once, before the transaction starts, and the Worker returns
        // this same array whenever it is asked.
        final Class<? extends Configuration>[] targets = configurationTargets(update.targets());
        return Configurations.update(new Worker() {
            @Override
            public void run() {
                update.run();
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return targets;
            }
        });
    }

    /**
     * 只有配置类需要在事务结束后刷新, 其他类型被忽略
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Configuration>[] configurationTargets(Class<?>[] classes) {
        List<Class<? extends Configuration>> result = new ArrayList<>();
        // A null array or a null element adds no target. For example, an array holding one
        // Configuration subclass, String.class and null becomes a one-element array.
        if (classes != null) {
            for (Class<?> cls : classes) {
                if (cls != null && Configuration.class.isAssignableFrom(cls)) {
                    // The cast is unchecked, but it holds because isAssignableFrom has just
                    // confirmed that the class is a Configuration subtype.
                    result.add((Class<? extends Configuration>) cls);
                }
            }
        }
        return result.toArray(new Class[0]);
    }
}
