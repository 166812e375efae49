/*
 * Runs a list of registered actions against one task on each scheduled run. The task is taken from
 * the provider with run count 0 and started in the constructor, and actions can only be registered
 * before the first run. Counters are plain fields, which matches the not-thread-safe marking.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class SchedulerTaskRunnable implements TaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SchedulerTaskRunnable.class);
    protected final List<TaskAction<TaskRunnableContext>> runnables;
    protected int runCount = 0;
    private int exceptionCount = 0;
    private LocalDateTime lastExceptionOccurTime = null;
    protected Function<Integer, Task> taskProvider;
    protected Task currentTask;
    protected boolean started;

    public SchedulerTaskRunnable(Function<Integer, Task> taskProvider) {
        this.taskProvider = taskProvider;
        this.runnables = new ArrayList<>();
        // The provider is applied only here, so every run in this class uses this same task.
        currentTask = taskProvider.apply(runCount);
        Task.startDirectly(currentTask);
    }

    @Override
    public Task getTask() {
        return currentTask;
    }

    public void register(TaskAction<TaskRunnableContext> taskAction) {
        Preconditions.checkState(!started, "Task action must be registered when this task not start");
        runnables.add(taskAction);
    }

    @Override
    public void run() {
        started = true;
        LOGGER.info("Begin schedule {}", this.getClass().getSimpleName());
        for (TaskAction<TaskRunnableContext> r : runnables) {
            // Each action gets a fresh context, and a throwing action is counted and logged
            // without stopping the remaining actions or the run count increment.
            try {
                r.run(new TaskRunnableContext(currentTask));
            } catch (Throwable t) {
                exceptionCount++;
                lastExceptionOccurTime = LocalDateTime.now();
                LOGGER.error("schedule got error.", t);
            }
        }
        runCount++;
        LOGGER.info("End schedule {}. [scheduledCount=[{}], exceptionCount=[{}], lastExceptionOccurTime=[{}]]", this.getClass().getSimpleName(), runCount, exceptionCount, lastExceptionOccurTime);
    }
}
