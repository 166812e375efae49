package com.lorbenex.polars.ubs.store.sync.task;

/**
 * Counts the successful and the failed runs of a background task and keeps its stop flag.
 */
public abstract class BaseTask implements Task {
    /**
     * Runs that completed without an exception.
     */
    protected volatile long count = 0;
    /**
     * Runs that ended with an exception.
     */
    protected volatile long errorCount = 0;
    private volatile boolean stopped = false;

    @Override
    public void afterInvoked() {
        count++;
    }

    @Override
    public void afterError() {
        errorCount++;
    }

    @Override
    public long getInvokedCount() {
        return count;
    }

    @Override
    public boolean needStop() {
        return stopped;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
