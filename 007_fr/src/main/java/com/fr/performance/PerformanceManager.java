/*
 * Keeps a per-thread map of performance records. Each thread lazily gets its own empty HashMap on
 * first access, and clearing removes the entry so the next access starts with a fresh map.
 */
package com.fr.performance;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前线程上记录的性能数据(如一次模板计算的各项耗时和内存), 线程归还时清除
 */
public class PerformanceManager {

    /**
     * The HashMap is unsynchronized; each map is reachable only from the thread it belongs to.
     */
    private static final ThreadLocal<Map<String, Object>> RECORDS = ThreadLocal.withInitial(HashMap::new);

    private PerformanceManager() {
    }

    /**
     * @return 当前线程的性能数据
     */
    public static Map<String, Object> getThreadLocal() {
        return RECORDS.get();
    }

    /**
     * 清除当前线程的性能数据
     */
    public static void clearThreadLocal() {
        RECORDS.remove();
    }
}
