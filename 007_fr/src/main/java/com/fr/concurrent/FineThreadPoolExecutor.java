/*
 * Extends ThreadPoolExecutor so that a pool leaves the FineExecutors trace map under its group
 * when shut down. All other pool behaviour is inherited unchanged.
 */
package com.fr.concurrent;

import com.fr.stable.StringUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，关闭时从FineExecutors的追踪表中移除
 */
public class FineThreadPoolExecutor extends ThreadPoolExecutor {

    private final String groupBelong;

    public FineThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String groupId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        // A blank group id falls back to FineExecutors.OTHER_GROUP so removal always has a usable
        // key.
        this.groupBelong = StringUtils.isBlank(groupId) ? FineExecutors.OTHER_GROUP : groupId;
    }

    public FineThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler, String groupId) {
        // Same as the other constructor, plus a RejectedExecutionHandler for tasks the pool
        // refuses.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.groupBelong = StringUtils.isBlank(groupId) ? FineExecutors.OTHER_GROUP : groupId;
    }

    @Override
    public void shutdown() {
        // Removal happens before the pool begins shutting down. Only these two overrides remove
        // the pool; awaitTermination or termination alone leave it tracked.
        FineExecutors.removeFromTraceMap(groupBelong, this);
        super.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        FineExecutors.removeFromTraceMap(groupBelong, this);
        return super.shutdownNow();
    }
}
