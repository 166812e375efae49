/*
 * Wraps another cache task so that it only becomes ready once a fixed delay has passed since
 * construction, while every task-state call is forwarded to the wrapped task. canRun reports
 * readiness, and execute marks the wrapper as started so that canRun turns false afterwards.
 */
package com.solberix.adapt.polars.impl.write.cache.task;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.adapt.utils.Constants;

public class DelayCacheTask implements CancelableTask<CacheEventResult> {
    private final BlockNodeMeta blockNodeMeta;
    private final CancelableTask<CacheEventResult> task;
    private final long createTime;
    private final long delay;
    /**
     * Volatile so that a start recorded by the executing thread is seen by threads that call
     * canRun.
     */
    private volatile boolean started;

    public DelayCacheTask(BlockNodeMeta blockNodeMeta, CancelableTask<CacheEventResult> task) {
        this.createTime = System.currentTimeMillis();
        this.delay = Constants.CACHE_DELAY_TIME;
        this.started = false;
        this.blockNodeMeta = blockNodeMeta;
        this.task = task;
    }

    public BlockNodeMeta getBlockNodeMeta() {
        return this.blockNodeMeta;
    }

    @Override
    public String taskID() {
        return this.task.taskID();
    }

    @Override
    public void cancel() {
        this.task.cancel();
    }

    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return this.task.isFinished();
    }

    @Override
    public CacheEventResult execute() {
        this.started = true;
        return this.task.execute();
    }

    public boolean canRun() {
        // True only when the task has not started, is not cancelled, and strictly more than delay
        // milliseconds have passed. For example, with a delay of 500 and a creation time of 1000,
        // it is still false at 1500 and true at 1501.
        return !this.started && !this.task.isCancelled() && System.currentTimeMillis() - this.createTime > this.delay;
    }
}
