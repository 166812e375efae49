/*
 * Wraps a cache task with a time limit counted from construction. isCancelled cancels the wrapped
 * task once more than the limit in milliseconds has passed and it is not already cancelled.
 * isFinished counts that cancellation as finished, and execute only forwards, so the limit is
 * enforced only when state is polled.
 */
package com.solberix.adapt.polars.impl.write.cache.task;

import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;

@Deprecated
public class TimeOutTask implements CancelableTask<CacheEventResult> {
    private final CancelableTask<CacheEventResult> task;
    private final long createTime;
    private final long timeoutLimit;

    public TimeOutTask(CancelableTask<CacheEventResult> task) {
        this.createTime = System.currentTimeMillis();
        this.timeoutLimit = Constants.EDIT_CACHE_TASK_TIMEOUT_LIMIT;
        this.task = task;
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
        if (!this.task.isCancelled() && System.currentTimeMillis() - this.createTime > this.timeoutLimit) {
            this.cancel();
            // Dividing by 60000 turns milliseconds into whole minutes; a limit of 150000 is logged
            // as 2.
            FineLoggerFactory.getLogger().warn("task {} cost {} min.Unfortunately, cancel it", new Object[]{this.task.taskID(), this.timeoutLimit / 60000L});
        }

        return this.task.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return this.task.isFinished() || this.isCancelled();
    }

    @Override
    public CacheEventResult execute() {
        return this.task.execute();
    }
}
