/*
 * Schedules execution tasks by priority. submit moves a job into its queued state and puts the
 * task into a three-level queue, and the run loop takes tasks one at a time, reserves one executor
 * from the task's resource space and hands the task to the execution manager. A task whose
 * reservation is refused goes to a retry list, and a scheduled job puts that list back into the
 * queue every polling interval. The reserved executor is released when the task's result future
 * completes normally. start must be called before any task runs, and close stops both the loop and
 * the retry job.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.execution.ExecutionManager;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 基于优先级的执行队列的调度算法实现
 */
public class PriorityExecutionTaskScheduler implements ExecutionTaskScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PriorityExecutionTaskScheduler.class);

    private final ExecutionManager executionManager;

    private final Closer closer = Closer.create();

    /**
     * 资源管理客户端
     */
    private final ExecutorResourceApplicant checkResourceClient;

    /**
     * 资源申请失败的任务
     */
    private final List<ExecutionTask> checkFailedTasks;

    /**
     * Three levels, with improveThreshold counted in takes as the promotion threshold.
     */
    private final MultiLevelExecutionTaskQueue multiLevelExecutionTaskQueue;

    /**
     * Milliseconds between retry drains; the default is 200.
     */
    private final long pollingInterval;

    /**
     * Runs this object's run loop and is assigned in start. The loop blocks in take, so it needs a
     * thread of its own.
     */
    private ExecutorService service;

    /**
     * Set by close before the closer runs and read by the loop thread, so an interrupt during
     * shutdown is logged as a normal exit rather than an error.
     */
    private volatile boolean finished = false;

    public PriorityExecutionTaskScheduler(ExecutionManager executionManager, ExecutorResourceApplicant checkResourceClient) {

        // The defaults are a 200 ms polling interval and a promotion threshold of 500 takes.
        this(executionManager, checkResourceClient, 200L, 500);
    }


    public PriorityExecutionTaskScheduler(ExecutionManager executionManager, ExecutorResourceApplicant checkResourceClient
            , long pollingInterval) {
        this(executionManager, checkResourceClient, pollingInterval, 500);
    }

    public PriorityExecutionTaskScheduler(ExecutionManager executionManager, ExecutorResourceApplicant checkResourceClient,
                                          long pollingInterval, int improveThreshold) {
        this.executionManager = executionManager;
        this.checkResourceClient = checkResourceClient;
        this.checkFailedTasks = Collections.synchronizedList(new ArrayList<>());
        this.pollingInterval = pollingInterval;
        //优先级队列参见源码参数说明
        this.multiLevelExecutionTaskQueue = MultiLevelExecutionTaskQueue.create(3, improveThreshold);
    }

    public List<ExecutionTask> getCheckFailedTasks() {
        // Returns the live synchronized list, so any caller iterating it must hold its monitor, as
        // the drain job does.
        return checkFailedTasks;
    }

    public MultiLevelExecutionTaskQueue getMultiLevelExecutionTaskQueue() {
        return multiLevelExecutionTaskQueue;
    }

    @Override
    public void start() {
        service = ExecutorManager.INSTANCE.applySingle("execution-task-scheduler");

        ScheduledExecutorService scheduledExecutorService = ExecutorManager.INSTANCE.getScheduledExecutorService();
        ScheduledFuture<?> scheduledIOTasks = scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Iterating a synchronized list requires holding its monitor. Holding it also blocks
            // pick's add until clear has run, so no task added during a drain is lost.
            synchronized (checkFailedTasks) {
                for (ExecutionTask task : checkFailedTasks) {
                    try {
                        // put wraps the task anew, so it returns to its own priority level and its
                        // waiting count restarts.
                        multiLevelExecutionTaskQueue.put(task);
                    } catch (Throwable e) {
                        // A task that cannot be put back is completed with an error, and the clear
                        // below drops it.
                        task.getResultHandler().complete(new TaskExecutorErrorResult("Task:" + task.getJob().getName() + " got error:" + e.getMessage(), e));
                        LOGGER.error("Task:" + task.getJob().getName() + " got error:" + e.getMessage(), e);
                    }
                }
                checkFailedTasks.clear();
            }
        }, pollingInterval, pollingInterval, TimeUnit.MILLISECONDS);
        // Submitted after the retry job is scheduled, and run then blocks in take until a task
        // arrives.
        service.submit(this);
        closer.register(() -> Utils.closeExecutorService(service));
        closer.register(() -> scheduledIOTasks.cancel(true));
    }

    @Override
    public CompletableFuture<TaskExecutorResult> submit(ExecutionTask task) {
        CompletableFuture<TaskExecutorResult> r = new CompletableFuture<>();
        try {
            // The future is attached before anything else, so the results set below and the
            // release hook added in pick act on the same future returned to the caller.
            task.setResultHandler(r);
            LOGGER.info("Task Execution receive task:[{}]", task.getJob().getName());
            // The three outcomes handled below are queue the task, cancel it, or fail it.
            TaskStatusTransInfo taskStatusTransInfo = task.getJob().startQueue();
            if (taskStatusTransInfo.isOk()) {
                multiLevelExecutionTaskQueue.put(task);
            } else if (taskStatusTransInfo.isExpectBreak()) {
                // A job expected to stop is moved to its terminal state and given a cancel result
                // instead of being queued.
                task.getJob().switchExpectTerminalState();
                task.setResult(new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob())));
            } else {
                Optional<String> failedInfo = taskStatusTransInfo.getFailedInfo();
                // Falls back to "unknown" when no failure reason is given.
                task.setResult(new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), failedInfo.orElse("unknown"))));
            }
        } catch (Throwable e) {
            // Anything thrown, including from put, still completes the returned future with an
            // error result.
            r.complete(new TaskExecutorErrorResult("Task:" + task.getJob().getName() + " got error:" + e.getMessage(), e));
            LOGGER.error("Task:" + task.getJob().getName() + " got error:" + e.getMessage(), e);
        }
        return r;
    }

    @Override
    public void close() throws IOException {
        finished = true;
        closer.close();
    }


    @Override
    public void run() {
        LOGGER.info("Task Execution Scheduler start");
        // The loop also ends when pick throws InterruptedException.
        while (!Thread.currentThread().isInterrupted()) {

            //取一个当前资源够用的任务
            ExecutionTask executionTask = null;
            try {
                executionTask = pick();
            } catch (InterruptedException e) {
                // Both branches end the loop; finished only chooses between the info log and the
                // error log.
                if (finished) {
                    LOGGER.info("Execution task main loop return");
                    return;
                } else {
                    LOGGER.error("Execution task main loop interrupted", e);
                    return;
                }
            }

            try {
                LOGGER.info("Task Execution Scheduler pick task:[{}]", executionTask.getJob().getName());
                // Tasks are handled one at a time, so the next pick waits until consume returns.
                executionManager.consume(executionTask);
            } catch (Throwable throwable) {
                // A failure in consume is recorded on the task and does not stop the loop.
                executionTask.catchException("Task:" + executionTask.getJob().getName() + " got error", throwable);
                LOGGER.error("Execution task main loop got error", throwable);
            }
        }
    }


    private ExecutionTask pick() throws InterruptedException {

        // Loops until a taken task gets an executor. Refused tasks go to the retry list, tasks
        // whose apply call throws get an error result, and neither kind is returned.
        boolean applySuccess = false;
        ExecutionTask take = null;
        while (!applySuccess) {
            take = multiLevelExecutionTaskQueue.take();
            try {
                // Exactly one executor is requested per task.
                applySuccess = checkResourceClient.applyExecutor(take.getResourceSpaceName(), 1);
                if (!applySuccess) {
                    // The drain job puts the task back into the queue on its next run.
                    checkFailedTasks.add(take);
                }
            } catch (Throwable e) {
                take.setResult(new TaskExecutorErrorResult("Task:" + take.getJob().getName() + " got error:" + e.getMessage(), e));
                LOGGER.error("Task:" + take.getJob().getName() + " got error:" + e.getMessage(), e);
            }
        }


        ExecutionTask finalTake = take;
        // thenRun fires when the result future completes normally and returns the one executor
        // reserved above. If the future is already complete, it runs at once on this thread.
        finalTake.getResultHandler().thenRun(
                () -> checkResourceClient.releaseExecutor(finalTake.getResourceSpaceName(), 1)
        );

        return finalTake;
    }


}
