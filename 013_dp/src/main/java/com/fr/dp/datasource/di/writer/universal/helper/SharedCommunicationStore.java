/*
 * Static hand-off point between writer tasks and the writer job. Tasks push their delayed
 * collectors grouped by step id, and the job polls the whole group once, which removes it from the
 * store.
 */
package com.fr.dp.datasource.di.writer.universal.helper;

import com.fr.dp.datasource.di.writer.universal.collector.DelayPluginCollector;
import com.fr.dp.datasource.di.writer.universal.collector.DelayTaskPluginCollector;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 储存跨插件使用的通信对象
 *
 *  目前的使用场景存储 DelayCollector，在 Writer Task 的执行阶段创建注册以供注册，
 *  在 Writer Job 的执行阶段获取并处理。
 */
public class SharedCommunicationStore {
    // stepId <stepCollectorId, DelayPluginCollector>
    private static final Map<String, Map<String, DelayPluginCollector>> TASK_DELAY_COLLECTOR_MAP = new ConcurrentHashMap<>();

    public static void pushCollector(String stepId, String stepCollectorId,
                                     DelayTaskPluginCollector delayTaskPluginCollector) {
        // The outer map is a ConcurrentHashMap and each inner map is synchronized. Inner keys are
        // held weakly by WeakHashMap, and a repeated stepCollectorId replaces the earlier
        // collector.
        TASK_DELAY_COLLECTOR_MAP.computeIfAbsent(stepId, k -> Collections.synchronizedMap(new WeakHashMap<>()))
                .put(stepCollectorId, delayTaskPluginCollector);
    }

    public static Optional<Map<String, DelayPluginCollector>> pollCollectors(String stepId) {
        // Removal makes each step's group readable only once; a later poll returns an empty
        // Optional.
        return Optional.ofNullable(TASK_DELAY_COLLECTOR_MAP.remove(stepId));
    }

    private SharedCommunicationStore() {
        // no instance
    }
}
