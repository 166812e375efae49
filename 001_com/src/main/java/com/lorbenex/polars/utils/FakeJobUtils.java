package com.lorbenex.polars.utils;

import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.execution.job.Task;

/**
 * Tasks that stand in where code needs a task but nothing was submitted, e.g. for memory
 * accounting outside a query.
 */
public final class FakeJobUtils {

    private static final String FAKE_TABLE_SPACE = "sys";

    private FakeJobUtils() {
    }

    /**
     * A new system task with the given name, not registered anywhere.
     */
    public static Task fakeJob(String name) {
        return Task.createUnique(name, TaskType.SYS, FAKE_TABLE_SPACE);
    }
}
