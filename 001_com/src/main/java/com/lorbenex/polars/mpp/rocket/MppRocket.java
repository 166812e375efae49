package com.lorbenex.polars.mpp.rocket;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.SimpleRocket;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;

import java.io.IOException;

/**
 * The rocket of the MPP module. The distributed query service it hands tasks to is not part of
 * this build, so it takes no task: its cost is the highest for every task, and a task submitted to
 * it anyway fails with that reason.
 */
public class MppRocket extends SimpleRocket {
    public static final String NAME = "mpp";

    public MppRocket() {
        super(NAME);
    }

    @Override
    public TaskExecutorResult submit(ExecutionTask task) {
        String info = "Task:" + task.getJob().getName() + " can't run on rocket:" + NAME
                + ", the distributed query service is not available";
        UnsupportedOperationException e = new UnsupportedOperationException(info);
        task.catchException(info, e);
        return new TaskExecutorErrorResult(info, e);
    }

    @Override
    public int cost(ExecutionTask task) {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canSpill() {
        return false;
    }

    @Override
    public void close() throws IOException {
    }
}
