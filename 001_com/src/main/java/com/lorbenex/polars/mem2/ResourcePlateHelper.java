/*
 * Helpers that move tasks into task pools. active requires a task in its initial state before
 * adding it to a pool. runLightSysTask does that with the system pool and then submits the task to
 * the background executor.
 */
package com.lorbenex.polars.mem2;

import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SimpleTaskRunnable;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPool;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePlateHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourcePlateHelper.class);

    /**
     * 激活任务：校验任务处于初始状态并加入任务池
     *
     * @param task
     * @param taskPool
     * @param <T>
     * @return
     */
    public static <T extends Task> T active(T task, TaskPool taskPool) {
        // A task not in its initial state fails here, before the pool is touched.
        Preconditions.checkArgument(task.isInit(), "Task in init state can be active,Task:[%s]", task.getName());
        taskPool.addTask(task);
        return task;
    }

    /**
     * 异步调用，以简单任务提交形式处理
     *
     * @param task    活跃任务
     * @param code    业务逻辑
     * @param sysTaskPool 系统任务池
     */
    public static void runLightSysTask(Task task, TaskAction<TaskRunnableContext> code, TaskPool sysTaskPool) {
        // The task is pooled before submission, so it is already in the pool when the runnable
        // starts.
        active(task, sysTaskPool);
        ExecutorManager.INSTANCE.getBackgroundExecutor().submit(new SimpleTaskRunnable(task, code));
    }

}
