package com.lorbenex.polars.execution;

import com.lorbenex.polars.tools.resource.DynamicResourcePool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The slave executors tasks apply for: at most maxSize of them exist, each with one thread per
 * available processor. Idle threads of an executor end after a minute; executors left idle are
 * shut down by the pool.
 */
public class SlaveThreadResourcePool extends DynamicResourcePool<SlaveThreadPoolExecutor> {
    private static final long KEEP_ALIVE_SECONDS = 60;

    public SlaveThreadResourcePool(Options options, int maxSize) {
        super(options, maxSize);
    }

    @Override
    protected SlaveThreadPoolExecutor create() {
        int threads = Runtime.getRuntime().availableProcessors();
        SlaveThreadPoolExecutor executor = new SlaveThreadPoolExecutor("slave-pool", threads, threads,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    protected void destroy(SlaveThreadPoolExecutor resource) {
        resource.shutdown();
    }
}
