/*
 * Adapts a TaskGroupContainer to a runnable group runner. While the container runs, the current
 * thread is renamed to job-<jobId>-taskGroup-<groupId>, and the old name is restored afterwards
 * because pool threads are reused. Any Throwable escaping start is logged and reported as a group
 * failure.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.integration.core.taskgroup.TaskGroupContainer;
import com.fr.dp.log.DPLogger;

/**
 * Runs one task group container on a pool thread named after the job and the group.
 */
public class TaskGroupContainerRunner implements GroupRunner {

    private final TaskGroupContainer taskGroupContainer;

    public TaskGroupContainerRunner(TaskGroupContainer taskGroup) {
        this.taskGroupContainer = taskGroup;
    }

    @Override
    public void run() {
        // The name is saved before renaming so the finally block can restore it even when start
        // throws.
        final String originalThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(String.format("job-%d-taskGroup-%d",
                    taskGroupContainer.getJobId(), taskGroupContainer.getTaskGroupId()));
            taskGroupContainer.start();
        } catch (Throwable e) {
            DPLogger.getLogger().error("TaskGroupContainerRunner error", e);
            taskGroupContainer.reportFailed(e);
        } finally {
            Thread.currentThread().setName(originalThreadName);
        }
    }
}
