/*
 * Base state for cancelable tasks, where subclasses set the volatile cancelled and finished flags
 * through setCancelled and setFinish so that threads polling the task see the change, and a
 * cancelled task also counts as finished.
 */
package com.solberix.adapt.polars.impl;

import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.utils.StringUtils;

public abstract class AbstractCancelableTask implements CancelableTask {
    protected String taskId = "emptyTaskId";
    protected volatile boolean cancelled = false;
    protected volatile boolean finished = false;

    public  static String NOT_INIT_TASK = "notInitTask";

    protected void setFinish() {
        finished = true;
    }

    protected void setCancelled() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isFinished() {
        //cancel也认为是finish
        return cancelled || finished;
    }

    @Override
    public String taskID() {
        // An empty taskId is reported as NOT_INIT_TASK.
        if (StringUtils.isEmpty(taskId)){
            return NOT_INIT_TASK;
        }
        return taskId;
    }
}
