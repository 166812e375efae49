/*
 * Queues execution tasks and runs a loop, on an executor obtained in start, that passes them one
 * at a time to ExecutionManager.consume. submit moves a task's job into its queued state and
 * offers the task to a bounded primary queue. If no slot frees within the waiting time, it uses an
 * overflow queue instead. The loop calls pick, which blocks on the primary queue and then moves at
 * most one overflow task into the slot just freed. close sets the finished flag and then shuts the
 * executor down through the closer.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.execution.ExecutionManager;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.error.ErrorCode;

import java.io.IOException;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleExecutionTaskScheduler implements ExecutionTaskScheduler {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleExecutionTaskScheduler.class);
    /**
     * Maximum size of the primary task queue.
     */
    public static final int CAPACITY = 64;
    /**
     * Time, in milliseconds, that submit blocks waiting for room in the primary queue before
     * trying the overflow queue.
     */
    private static int WAITING_TIME = 2000; // ms
    private final BlockingQueue<ExecutionTask> taskQueue;
    private final Queue<ExecutionTask> secondWaiting;
    private final ExecutionManager executionManager;
    /**
     * The closer closes all closeables when the scheduler is closed,
     * which shuts down the scheduler's executor service.
     */
    private final Closer closer = Closer.create();
    private ExecutorService service;
    /**
     * Set only by close, before the executor is shut down, so run can log an interrupt that
     * follows it as a normal return rather than an error.
     */
    private volatile boolean finished = false;


    /**
     * Gives the primary queue 64 slots and the overflow queue up to Integer.MAX_VALUE - 64.
     */
    public SimpleExecutionTaskScheduler(ExecutionManager executionManager) {
        this(executionManager, Integer.MAX_VALUE);
    }

    /**
     * Splits maxWaitSize so the two capacities add up to it: 100 gives 64 primary and 36 overflow,
     * while 10 gives 9 primary and 1 overflow. A size below 2 fails the check, since 1 would leave
     * the primary queue with no capacity.
     */
    public SimpleExecutionTaskScheduler(ExecutionManager executionManager, int maxWaitSize) {
        this.executionManager = executionManager;
        Preconditions.checkArgument(maxWaitSize >= 2, "Task schedule max wait size must greater than 1, but was " + maxWaitSize);
        if (maxWaitSize > CAPACITY) {
            taskQueue = new ArrayBlockingQueue<>(CAPACITY);
            secondWaiting = new LinkedBlockingQueue<>(maxWaitSize - CAPACITY);
        } else {
            taskQueue = new ArrayBlockingQueue<>(maxWaitSize - 1);
            secondWaiting = new LinkedBlockingQueue<>(1);
        }
    }

    @Override
    public void start() {
        // Submits this scheduler's run loop to the executor and registers the executor's shutdown
        // with the closer, which close later runs.
        service = ExecutorManager.INSTANCE.applySingle("execution-task-scheduler");
        service.submit(this);
        closer.register(() -> Utils.closeExecutorService(service));
    }

    public boolean isTaskQueueFree() {
        return taskQueue.remainingCapacity() > 0;
    }

    public int getTaskQueueSize() {
        return taskQueue.size();
    }

    public boolean isTaskFree() {
        return taskQueue.isEmpty() && secondWaiting.isEmpty();
    }

    @Override
    public CompletableFuture<TaskExecutorResult> submit(ExecutionTask task) {
        // Attached to the task as its result handler; the failure paths below complete it directly
        // with an error result.
        CompletableFuture<TaskExecutorResult> r = new CompletableFuture<>();
        try {
            task.setResultHandler(r);
            LOGGER.info("Task Execution receive task:[{}]", task.getJob().getName());
            // Only a successful transition into the queued state lets the task enter either queue.
            TaskStatusTransInfo taskStatusTransInfo = task.getJob().startQueue();
            if (taskStatusTransInfo.isOk()) {
                try {
                    // Blocks up to WAITING_TIME when the primary queue is full. On timeout the
                    // task goes to the overflow queue, and if that is also full, the
                    // ErrorCodeException it throws lands in the Throwable branch below.
                    boolean offer = taskQueue.offer(task, WAITING_TIME, TimeUnit.MILLISECONDS);
                    if (!offer) {
                        LOGGER.info("Task Execution task queue is buys,put task:[{}] into second queue", task.getJob().getName());
                        addToSecondWaitQueue(task);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    String failMessage = "[log]Execution Task scheduler waiting task queue available interrupted";
                    LOGGER.info(failMessage, e);
                    task.catchException("[res]Execution Task scheduler waiting task queue available interrupted", e);
                    r.complete(new TaskExecutorErrorResult(failMessage, e));
                } catch (Throwable t) {
                    String failMessage = "Task:" + task.getJob().getName() + "executionTaskScheduler put task to queue got error:" + t.getMessage();
                    LOGGER.error(failMessage);
                    task.catchException(failMessage, t);
                    r.complete(new TaskExecutorErrorResult(failMessage, t));
                }
            } else {
                // A refused transition the job expects to stop on becomes a cancel result; any
                // other refusal becomes an error result with the failure text, or unknown when
                // none is given.
                if (taskStatusTransInfo.isExpectBreak()) {
                    task.getJob().switchExpectTerminalState();
                    task.setResult(new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob())));
                } else {
                    Optional<String> failedInfo = taskStatusTransInfo.getFailedInfo();
                    task.setResult(new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), failedInfo.orElse("unknown"))));
                }
            }
        } catch (Throwable e) {
            String failMessage = "Task:" + task.getJob().getName() + "executionTaskScheduler submit task got error:" + e.getMessage();
            r.complete(new TaskExecutorErrorResult(failMessage, e));
            LOGGER.error(failMessage, e);
        }
        return r;
    }

    private void addToSecondWaitQueue(ExecutionTask task) {
        if (!secondWaiting.offer(task)) {
            throw new ErrorCodeException(ErrorCode.RESOURCE_INSUFFICIENT_ERROR_CODE,
                    String.format("Task schedule waiting queue is full, put task:%s failed",
                            task.getJob().getName()));
        }
    }

    @Override
    public void run() {
        LOGGER.info("Task Execution Scheduler start");
        try {
            while (!Thread.currentThread().isInterrupted()) {
                ExecutionTask executionTask = null;
                try {
                    executionTask = pick();
                } catch (InterruptedException e) {
                    // Re-sets the interrupt flag and leaves the loop either way; finished only
                    // decides whether the exit is logged as normal or as an error.
                    Thread.currentThread().interrupt();
                    if (finished) {
                        LOGGER.info("Execution task main loop return");
                        break;
                    } else {
                        LOGGER.error("Execution task main loop interrupted", e);
                        break;
                    }
                } catch (Exception e) {
                    LOGGER.info("Execution task schedule pick task get error", e);
                    continue;
                }
                if (executionTask == null) {
                    LOGGER.error("{} pick one null execution task, continue", getClass().getSimpleName());
                    continue;
                }
                ExecutionTask bindTask = executionTask;
                // A throwable from consume goes to the task's catchException and is logged. A
                // failure inside catchException is only logged, so one failing task does not end
                // the loop.
                try {
                    LOGGER.info("Task Execution Scheduler pick task:[{}]", bindTask.getJob().getName());
                    executionManager.consume(bindTask);
                } catch (Throwable throwable) {
                    try {
                        bindTask.catchException("Task:" + bindTask.getJob().getName() + " got error", throwable);
                    } catch (Throwable e) {
                        LOGGER.error("Task catch exception failed", e);
                    }
                    LOGGER.error("Execution task main loop got error", throwable);
                }
            }
            LOGGER.error("Execution task main loop isInterrupted");
        } catch (Throwable e) {
            LOGGER.error("Unexpected error occur, please to check", e);
        }
    }

    /**
     * Blocks until the primary queue yields a task, then offers the overflow head into the slot
     * that take freed. Example: with the primary queue full and two overflow tasks, one pick
     * returns the oldest primary task and moves the first overflow task to the primary tail. If a
     * concurrent submit fills the slot first, the overflow task waits for a later pick.
     */
    public synchronized ExecutionTask pick() throws InterruptedException {
        ExecutionTask take = taskQueue.take();
        ExecutionTask peek = secondWaiting.peek();
        if (peek != null && taskQueue.offer(peek)) {
            ExecutionTask poll = secondWaiting.poll();
            // If the polled head differs from the peeked task just offered, the polled task gets
            // an error result and pick throws IllegalArgumentException.
            if (poll != peek) {
                if (poll != null) {
                    poll.setResult(new TaskExecutorErrorResult(TaskTool.errorInfo(poll.getJob(), "unknown")));
                }
                throw new IllegalArgumentException(String.format("Second waiting queue peek object is not equals poll object. " +
                                "Peek task id:%s, poll task id:%s", peek.getJob().getName(),
                        poll == null ? "null" : poll.getJob().getName()));
            }
        }
        return take;
    }

    @Override
    public void close() throws IOException {
        finished = true;
        closer.close();
    }
}
