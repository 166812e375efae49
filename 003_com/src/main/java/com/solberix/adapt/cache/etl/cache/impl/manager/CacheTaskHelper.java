package com.solberix.adapt.cache.etl.cache.impl.manager;

import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * Runs the background work of edit caches: cache building is submitted to a shared pool of
 * CACHE_TASK_CORE_SIZE threads, so the request that asked for it does not wait.
 */
public class CacheTaskHelper {
    private static final ExecutorService CACHE_TASK_POOL = ExecutorServiceFactory.newFixedThreadPool(
            ClientConfig.INSTANCE.getInt(ClientPropertyKey.CACHE_TASK_CORE_SIZE), "etl-edit-cache-task");

    private CacheTaskHelper() {
    }

    /**
     * A task that throws is logged; the pool keeps running.
     */
    public static void asyncSubmit(Runnable task) {
        CACHE_TASK_POOL.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "[edit cache] async cache task failed");
            }
        });
    }

    /**
     * Runs one block's cache task on the calling thread. When it throws, exceptionAction runs
     * first (to cancel what the task started) and the failure is rethrown. A run longer than
     * timeout seconds is logged.
     */
    public static CacheEventResult run(String blockName, long timeout, Supplier<CacheEventResult> execute, Runnable exceptionAction) {
        long start = System.currentTimeMillis();
        try {
            return execute.get();
        } catch (RuntimeException | Error e) {
            exceptionAction.run();
            throw e;
        } finally {
            long cost = System.currentTimeMillis() - start;
            if (timeout > 0 && cost > timeout * 1000L) {
                FineLoggerFactory.getLogger().warn("[edit cache] cache task {} cost {} ms, over {} s", blockName, cost, timeout);
            }
        }
    }
}
