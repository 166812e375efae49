/*
 * Wraps one action so a thread pool can run it as a task; run sets the task's state before and
 * after the action.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以简单任务的形式运行一段业务逻辑：启动任务，执行后将任务置为完成或失败，最后结束任务
 */
public class SimpleTaskRunnable implements TaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTaskRunnable.class);
    private final Task task;
    private final TaskAction<TaskRunnableContext> code;

    public SimpleTaskRunnable(Task task, TaskAction<TaskRunnableContext> code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public Task getTask() {
        return task;
    }

    @Override
    public void run() {
        try {
            Task.startDirectly(task);
            task.run();
            code.run(new TaskRunnableContext(task));
            // The action may end the task itself, so finish and fail run only when it has not, and
            // an end set by the action is kept.
            if (!task.isTerminated()) {
                task.finish();
            }
        } catch (Throwable t) {
            LOGGER.error("Task:[{}] running got error", task.getName(), t);
            if (!task.isTerminated()) {
                task.fail("Run task failed", t);
            }
        } finally {
            // In the finally block, so endTask runs after success and after any Throwable alike.
            task.endTask();
        }
    }
}
