/*
 * Static registry mapping each StableKey to one executor; register runs the executor on the
 * supplied values at once, on the caller's thread.
 */
package com.fr.module.listener;

import com.fr.module.StableKey;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登记键的处理器，登记时立即处理该键已有的数据
 */
public class CommonStableKeyRegistry {

    private static final Map<StableKey<?>, StableKeyExecutor<?>> EXECUTORS = new ConcurrentHashMap<StableKey<?>, StableKeyExecutor<?>>();

    private CommonStableKeyRegistry() {
    }

    public static <T> void register(StableKey<T> key, List<T> mutables, StableKeyExecutor<T> executor) {
        // A second registration for the same key replaces the earlier executor, and the new one
        // also runs on its list.
        EXECUTORS.put(key, executor);
        executor.execute(mutables);
    }

    public static void unregister(StableKey<?> key) {
        EXECUTORS.remove(key);
    }

    /**
     * @return 该键的处理器，未登记时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> StableKeyExecutor<T> getExecutor(StableKey<T> key) {
        return (StableKeyExecutor<T>) EXECUTORS.get(key);
    }
}
