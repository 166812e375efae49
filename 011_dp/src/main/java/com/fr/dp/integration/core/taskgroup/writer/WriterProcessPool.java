/*
 * Provides one shared writer pool for all connector tasks, with jobs waiting in an unbounded
 * LinkedBlockingQueue.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.fr.dp.execute.BasePool;
import com.fr.dp.execute.RunnableUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class WriterProcessPool extends BasePool {
    private static final WriterProcessPool INSTANCE = new WriterProcessPool();

    private WriterProcessPool() {
    }

    public BasePool init() {
        return super.init(8);
    }

    protected String getPoolPrefix() {
        return "pipeline-incremental-writer-worker";
    }

    public static BasePool get() {
        return INSTANCE;
    }

    protected BlockingQueue<Runnable> createBlockingQueue() {
        return new LinkedBlockingQueue<>();
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Each job is wrapped so its thread name gets the time it starts running.
        return super.submit(RunnableUtils.addThreadStartTimeToThreadNameWhenExecuted(task));
    }
}
