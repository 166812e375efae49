/*
 * Shared thread pools for the memory code: two fixed pools sized to the common fork-join
 * parallelism capped at 32, and one single-thread executor. Each pool has its own named thread
 * factory, and all three are built when the class first loads.
 */
package com.solberix.mem.extra.common;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

public class MemoryCommonExecutors {

    /**
     * Example: a parallelism of 7 gives seven threads per fixed pool, while 48 is cut to 32.
     */
    private static final int commonParallelism = Math.min(ForkJoinPool.getCommonPoolParallelism(), 32);
    public static final ExecutorService logService = ExecutorServiceFactory.newFixedThreadPool(commonParallelism,
            new DefaultThreadFactory("logAsyncTask"));
    public static final ExecutorService collectService = ExecutorServiceFactory.newFixedThreadPool(commonParallelism,
            new DefaultThreadFactory("memoryFusionCollect"));
    public static final ExecutorService strategyService = ExecutorServiceFactory.newSingleThreadExecutor(
            new DefaultThreadFactory("memoryStrategy"));
}
