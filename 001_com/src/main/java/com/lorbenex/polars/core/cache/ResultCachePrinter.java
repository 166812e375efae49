/*
 * Logs result cache counters as a system task. getTask names a unique SYS task, and run writes one
 * info line from the shared public static counters. When IS_WORKER is set, that line also includes
 * the hit benefit.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultCachePrinter implements TaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResultCachePrinter.class);
    /**
     * Picks between the two log formats in run. Only the worker format prints HIT_BENEFIT.
     */
    public static boolean IS_WORKER = false;
    public static long HIT_BENEFIT = 0;
    public static long HIT_COUNT = 0;
    public static long MISS_COUNT = 0;
    public static long EVICTION_COUNT = 0;

    @Override
    public Task getTask() {
        return Task.createUnique("ResultCache", TaskType.SYS, "sys");
    }

    @Override
    public void run() {
        if (IS_WORKER) {
            LOGGER.info(String.format("result cache overview:[hit.benefit:%s, hit.count:%s, miss.count:%s, eviction.count:%s]", HIT_BENEFIT, HIT_COUNT, MISS_COUNT, EVICTION_COUNT));
        } else {
            LOGGER.info(String.format("result cache overview:[hit.count:%s, miss.count:%s, eviction.count:%s]", HIT_COUNT, MISS_COUNT, EVICTION_COUNT));
        }
    }
}
