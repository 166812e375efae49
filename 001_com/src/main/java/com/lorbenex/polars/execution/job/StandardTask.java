/*
 * Tracks one task's lifecycle through two state machines: one for the task's actual state,
 * starting at INIT, and one for a pending expectation, starting at NONE, which needCancel sets to
 * CANCELLED. The forward steps startQueue, waitResource, startPlan, start and run each advance the
 * task by exactly one state with a compare-and-set and refuse while an expectation is pending.
 * finish, cancel and fail end the task and clear the expectation. needCancel only records the
 * wish, and switchExpectTerminalState is what turns a pending cancel into a real one. Alongside
 * the states, the task keeps timer phases, end time, failure and cancel messages, error records
 * and memory figures, and exposes them as JSON or text.
 */
package com.lorbenex.polars.execution.job;

import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.execution.ExpectTaskState;
import com.lorbenex.polars.execution.TaskExpects;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateException;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard implementation of a {@link Task} driven by a task state machine and an expected state machine.
 */
@ThreadSafe
public class StandardTask implements Task {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandardTask.class);

    /**
     * Maximum length kept by cut(String); longer descriptions keep their first 500 and last 500
     * characters around an ellipsis.
     */
    public static final int DES_LIMIT = 1000;
    protected final TaskIdentity taskIdentity;
    protected final String taskName;
    protected final String tableSpace;
    protected final TaskType taskType;
    /**
     * Last value given to recordCurrentMem; peakUserMemory only rises from it there, though
     * recordPeakMem may set any value.
     */
    protected final AtomicLong currentUserMemory = new AtomicLong();
    protected final AtomicLong peakUserMemory = new AtomicLong();
    protected final TaskStateTimer taskStateTimer;
    /**
     * Actual lifecycle state; its terminal set is every TaskState whose isDone is true, fixed in
     * the constructor.
     */
    protected final StateMachine<TaskState> taskStatMachine;
    /**
     * Pending request to move the task to a terminal state; NONE means no request, and the forward
     * transitions refuse while it holds anything else.
     */
    protected final StateMachine<ExpectTaskState> expectTaskStatMachine;
    /**
     * Carries the cancel text stored by needCancel until switchExpectTerminalState reads it or
     * clearExpect wipes it.
     */
    protected final TaskExpects taskExpects = new TaskExpects();
    protected final String description;
    /**
     * Stays -1 until recordMemCapacity is called; toJson and toString format it as it is.
     */
    protected long memCapacity = -1;
    protected String failedMessage;
    protected Throwable failedException;
    protected String cancelMessage;
    /**
     * Not synchronized; recordError appends to it directly and getErrorMessages hands out a
     * read-only view of this same list.
     */
    protected List<Pair<String, Throwable>> errorMessages = new ArrayList<>();
    /**
     * Milliseconds since the epoch, like endTime; endTime stays 0 until finish, cancelInner,
     * failInner or endTask records it.
     */
    protected long createTime;
    protected long endTime;

    protected StandardTask(String taskName, TaskType taskType, String tableSpace, TaskStateTimer taskStateTimer,
            String description) {
        // Derives the identity from the name and stamps the creation time with the current clock.
        this(TaskIdentity.create(taskName), taskType, System.currentTimeMillis(), tableSpace, taskStateTimer,
                description);
    }

    protected StandardTask(TaskIdentity taskIdentity, TaskType taskType, long createTime, String tableSpace,
            TaskStateTimer taskStateTimer, String description) {
        this.taskIdentity = taskIdentity;
        this.taskName = this.taskIdentity.getTaskName();
        this.tableSpace = tableSpace;
        this.taskStateTimer = taskStateTimer;
        this.taskType = taskType;
        this.createTime = createTime;
        // The description is shortened here once; a null description fails in cut with a
        // NullPointerException.
        this.description = cut(description);
        // Both machines use a direct executor, which runs submitted work on the calling thread;
        // the terminal set passed here is every value whose isDone is true.
        this.taskStatMachine = new StateMachine<>(taskIdentity.getTaskName(), MoreExecutors.directExecutor(),
                TaskState.INIT,
                Stream.of(TaskState.values()).filter(TaskState::isDone).collect(ImmutableSet.toImmutableSet()));
        this.expectTaskStatMachine = new StateMachine<>(taskIdentity.getTaskName(),
                MoreExecutors.directExecutor(), ExpectTaskState.NONE,
                Stream.of(ExpectTaskState.values()).filter(ExpectTaskState::isDone)
                        .collect(ImmutableSet.toImmutableSet()));
    }

    protected StandardTask(String taskName, TaskType taskType, String tableSpace, TaskStateTimer taskStateTimer) {
        // Supplies a fixed description when the caller has none.
        this(taskName, taskType, tableSpace, taskStateTimer, "no more detail");
    }

    /**
     * Public entry point to the protected constructor, for callers that already hold an identity
     * and a creation time.
     */
    public static StandardTask createStandardTask(TaskIdentity taskIdentity, TaskType taskType, long createTime,
            String tableSpace, TaskStateTimer taskStateTimer, String description) {
        return new StandardTask(taskIdentity, taskType, createTime, tableSpace, taskStateTimer, description);
    }

    public static String cut(String description) {
        return cut(description, DES_LIMIT);
    }

    /**
     * For a length above limit, keeps limit/2 characters from each end joined by three dots. With
     * limit 1000, a 1500-character text becomes its first 500 and last 500 characters, 1003 in
     * all; an odd limit of 5 gives 2+3+2=7 characters. A text of exactly limit characters is
     * returned unchanged.
     */
    public static String cut(String description, int limit) {
        if (description.length() > limit) {
            String pre = description.substring(0, limit / 2);
            String suf = description.substring(description.length() - limit / 2);
            return pre + "..." + suf;
        } else {
            return description;
        }
    }

    @Override
    public TaskStateTimer getTaskStateTimer() {
        return taskStateTimer;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    /**
     * Get {@link TaskType}, tag can be used to group the same type tasks.
     *
     * @return {@link TaskType}
     */
    @Override
    public TaskType getCategory() {
        return taskType;
    }

    @Override
    public String getName() {
        return taskIdentity.getTaskName();
    }

    /**
     * Get the task identity.
     *
     * @return the name identity
     */
    @Override
    public TaskIdentity getTaskIdentity() {
        return taskIdentity;
    }

    /**
     * Get the table space of the task
     *
     * @return the table space
     */
    @Override
    public String getTableSpace() {
        return tableSpace;
    }

    /**
     * Get the state of the task
     *
     * @return {@link TaskState}
     */
    @Override
    public TaskState getTaskState() {
        return taskStatMachine.get();
    }

    /**
     * Raw compare-and-set with no expectation check and no timer update; returns false when the
     * current state is not expectedState.
     */
    public synchronized boolean setTaskState(TaskState expectedState, TaskState state) {
        return taskStatMachine.compareAndSet(expectedState, state);
    }

    /**
     * Set the state of the task from INIT to QUEUED
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo startQueue() {
        // A pending expectation takes precedence: the state is left at INIT and the caller gets an
        // expect-terminated result naming the expectation instead of a plain failure.
        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set queue failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }
        // Only INIT may move to QUEUED, so a second call, or a call after cancel or fail, fails
        // and is logged.
        if (!taskStatMachine.compareAndSet(TaskState.INIT, TaskState.QUEUED)) {
            String info = Utils.format("Task:[{}] set queue failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.INIT);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        // The timer phase begins only after the state has actually changed.
        taskStateTimer.beginQueue();
        return TaskStatusTransInfo.createOk();
    }

    /**
     * Set the state of the task from QUEUED to WAITING_FOR_RESOURCES
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo waitResource() {
        // Same guard order as startQueue: the expectation is checked first, then the single
        // allowed source state QUEUED.
        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set prepare resource failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        if (!taskStatMachine.compareAndSet(TaskState.QUEUED, TaskState.WAITING_FOR_RESOURCES)) {
            String info = Utils.format("Task:[{}] set prepare resource failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.QUEUED);
            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        taskStateTimer.beginWaitingForResources();
        return TaskStatusTransInfo.createOk();
    }

    /**
     * Set the state of the task from WAITING_FOR_RESOURCES to PLANNING
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo startPlan() {
        // Same pattern as the earlier steps; only WAITING_FOR_RESOURCES may become PLANNING.
        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set plan state failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        if (!taskStatMachine.compareAndSet(TaskState.WAITING_FOR_RESOURCES, TaskState.PLANNING)) {
            String info = Utils.format("Task:[{}] set plan state failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.WAITING_FOR_RESOURCES);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        taskStateTimer.beginPlanning();
        return TaskStatusTransInfo.createOk();
    }

    /**
     * Set the state of the task from PLANNING to STARTING
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo start() {
        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set starting state failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        if (!taskStatMachine.compareAndSet(TaskState.PLANNING, TaskState.STARTING)) {
            String info = Utils.format("Task:[{}] set starting state failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.PLANNING);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        taskStateTimer.beginStarting();
        return TaskStatusTransInfo.createOk();
    }

    /**
     * Sets STARTING and starts the timer phase without checking the current state or a pending
     * expectation, unlike start.
     */
    @Override
    public void forceStart() {
        taskStatMachine.set(TaskState.STARTING);
        taskStateTimer.beginStarting();
    }

    /**
     * Set the state of the task from STARTING to RUNNING
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo run() {

        // The last forward step; a cancel requested while the task was starting is reported here
        // before RUNNING is set.
        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set state running failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        if (!taskStatMachine.compareAndSet(TaskState.STARTING, TaskState.RUNNING)) {
            String info = Utils.format("Task:[{}] set state running failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.STARTING);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }
        taskStateTimer.beginRunning();
        return TaskStatusTransInfo.createOk();
    }

    @Override
    public TaskStatusTransInfo endTask() {

        // Needs a terminal state; otherwise the task is failed with a wrong-state message, and the
        // result is whatever fail returns, which is OK once FAILED was set.
        if (!taskStatMachine.isTerminated()) {
            LOGGER.error("task is not in terminal state,can't end directly,current state:[{}] and set it failed now",
                    taskStatMachine.get());
            return fail("End task in wrong state:[" + taskStatMachine.get() + "]", null);
        }

        // For a task already ended by finish, cancel or fail, this calls the timer's endTask again
        // and replaces endTime with the current time.
        taskStateTimer.endTask();
        recordEndTime();

        return TaskStatusTransInfo.createOk();
    }

    protected void recordEndTime() {
        this.endTime = System.currentTimeMillis();
    }

    /**
     * Set the state of the task to CANCELLED unless it is already terminated
     *
     * @return {@link TaskStatusTransInfo}
     */

    @Override
    synchronized public TaskStatusTransInfo cancel(String mess) {
        // Logged before the state check, so the line appears even when the task is already
        // terminal and the cancel is refused.
        LOGGER.info("task:{} will be canceled, cancel message : {}", taskName, mess);

        /*
         * do not need to check expect state
         */
        boolean terminalState = taskStatMachine.isTerminated();

        if (!terminalState) {
            // Unlike the forward steps, this is an unconditional set from any non-terminal state;
            // holding the monitor serializes it with fail, suspend, resume and setTaskState.
            taskStatMachine.set(TaskState.CANCELLED);
            // The message, timer end, end time and cleared expectation all follow the switch to
            // CANCELLED.
            cancelInner(mess);
            return TaskStatusTransInfo.createOk();
        }

        String info = Utils.format("Task:[{}] set state cancel failed,causes current state is:{} that is terminalState",
                getName(), taskStatMachine.get());

        LOGGER.error(info);
        return TaskStatusTransInfo.createFail(info);
    }

    private void cancelInner(String mess) {
        // A null message fails here in cut with a NullPointerException, after the state has
        // already become CANCELLED.
        this.cancelMessage = cut(mess);
        taskStateTimer.endTask();
        recordEndTime();
        clearExpect();
    }

    /**
     * Set the state of the task to FAILED unless it is already terminated
     *
     * @return {@link TaskStatusTransInfo}
     */

    @Override
    synchronized public TaskStatusTransInfo fail(String mess, @Nullable Throwable throwable) {
        LOGGER.info("task:{} failed, fail message : {}", taskName, mess);
        // The message is logged before the null check, so a null mess is logged and then rejected
        // before any state change.
        Preconditions.checkNotNull(mess);
        boolean terminalState = taskStatMachine.isTerminated();

        // Reports OK only when this call did the failing; a task that is already terminal keeps
        // its first outcome and messages.
        if (!terminalState) {
            failInner(mess, throwable);
            return TaskStatusTransInfo.createOk();
        }

        String info = Utils.format("Task:[{}] set fail state failed,causes current state is:{} that is terminal state",
                getName(), taskStatMachine.get());
        LOGGER.error(info);
        return TaskStatusTransInfo.createFail(info);
    }

    /**
     * Sets FAILED without looking at the current state; fail calls it only after checking under
     * the monitor that the task is not terminal. Unlike cancelInner, the message is stored uncut
     * and the throwable may be null.
     */
    protected void failInner(String mess, @Nullable Throwable throwable) {

        taskStatMachine.set(TaskState.FAILED);
        failedMessage = mess;
        failedException = throwable;
        taskStateTimer.endTask();
        recordEndTime();
        clearExpect();
    }

    /**
     * Set the state of the task from RUNNING to SUSPENDED
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    synchronized public TaskStatusTransInfo suspend() throws TaskStateException {

        // The state switches to SUSPENDED before the expectation check, so when a cancel is
        // pending the caller gets an expect-terminated result while the task stays SUSPENDED.
        boolean hasCompareAndSet = taskStatMachine.compareAndSet(TaskState.RUNNING, TaskState.SUSPENDED);
        if (!hasCompareAndSet) {
            String info = Utils.format("Task:[{}] set state suspended failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.RUNNING);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set prepare resource failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        return TaskStatusTransInfo.createOk();
    }

    /**
     * Set the state of the task from SUSPENDED to RUNNING
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    synchronized public TaskStatusTransInfo resume() throws TaskStateException {
        // Same order as suspend: the task is back to RUNNING before a pending expectation is
        // reported.
        if (!taskStatMachine.compareAndSet(TaskState.SUSPENDED, TaskState.RUNNING)) {
            String info = Utils.format("Task:[{}] resume state running  failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.SUSPENDED);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }

        if (expectTaskStatMachine.get() != ExpectTaskState.NONE) {
            String info = Utils.format("Task:[{}] set prepare resource failed,because expect to switch to state:[{}]",
                    getName(), expectTaskStatMachine.get());

            return TaskStatusTransInfo.createExpectTerminated(info, expectTaskStatMachine.get());
        }

        return TaskStatusTransInfo.createOk();
    }

    /**
     * check whether the task is CANCELLED
     *
     * @return true if the task is CANCELLED，otherwise false
     */
    @Override
    public boolean isCancelled() {
        return taskStatMachine.get() == TaskState.CANCELLED;
    }

    /**
     * check whether the task is finished
     *
     * @return true if the task is finished(state is FINISHED)，otherwise false
     */
    @Override
    public boolean isFinished() {
        return taskStatMachine.get() == TaskState.FINISHED;
    }

    @Override
    public boolean isFailed() {
        return taskStatMachine.get() == TaskState.FAILED;
    }

    @Override
    public boolean isInit() {
        return taskStatMachine.get() == TaskState.INIT;
    }

    @Override
    public boolean isTerminated() {
        // Checks the three end states directly rather than the state machine's terminal set.
        return isCancelled() || isFinished() || isFailed();
    }

    @Override
    public boolean isRunning() {
        return taskStatMachine.get() == TaskState.RUNNING;
    }

    /**
     * Set the state of the task from RUNNING to FINISHED
     *
     * @return {@link TaskStatusTransInfo}
     */
    @Override
    public TaskStatusTransInfo finish() {
        // Only RUNNING may finish, so a SUSPENDED task must be resumed first. No expectation check
        // is made, so finishing wins over a pending cancel, which clearExpect then discards.
        if (!taskStatMachine.compareAndSet(TaskState.RUNNING, TaskState.FINISHED)) {
            String info = Utils.format("Task:[{}] set finished start failed,causes current state is:{},expect:{}",
                    getName(), taskStatMachine.get(), TaskState.RUNNING);

            LOGGER.error(info);
            return TaskStatusTransInfo.createFail(info);
        }
        clearExpect();
        taskStateTimer.endTask();
        recordEndTime();
        return TaskStatusTransInfo.createOk();
    }

    @Override
    public void recordError(String mess, Throwable throwable) {
        // Records an error without changing state; mess and throwable are stored as given.
        errorMessages.add(Pair.create(mess, throwable));
    }

    @Override
    public List<Pair<String, Throwable>> getErrorMessages() {
        // A read-only view, so later recordError calls show through it.
        return Collections.unmodifiableList(errorMessages);
    }

    @Override
    public Optional<String> getFailedMessage() {
        return Optional.ofNullable(failedMessage);
    }

    @Override
    public Optional<String> getCancelMessage() {
        return Optional.ofNullable(cancelMessage);
    }

    @Override
    public Optional<Throwable> getFailedException() {
        return Optional.ofNullable(failedException);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StandardTask)) {
            return false;
        }
        StandardTask that = (StandardTask) o;
        // Identity alone decides equality, matching hashCode, so two tasks with the same identity
        // are equal whatever their states; any subclass instance can be equal to this one.
        return Objects.equals(taskIdentity, that.taskIdentity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskIdentity);
    }

    /**
     * Builds a diagnostic snapshot; memory figures go through humanReadableUnits and times are
     * rendered as Timestamp strings, so an endTime of 0 shows the epoch.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("taskName", taskIdentity.getTaskName());
        json.put("tableSpace", tableSpace);
        json.put("tag", taskType);
        json.put("currentUserMemory", RamUsageEstimator.humanReadableUnits(currentUserMemory.get()));
        json.put("peakUserMemory", RamUsageEstimator.humanReadableUnits(peakUserMemory.get()));
        json.put("taskStatMachine", taskStatMachine);
        json.put("description", description);
        json.put("memCapacity", RamUsageEstimator.humanReadableUnits(memCapacity));
        json.put("failedMessage", failedMessage);
        json.put("failedException", failedException);
        json.put("cancelMessage", cancelMessage);
        json.put("errorMessages", errorMessages);
        json.put("createTime", new Timestamp(createTime).toString());
        json.put("endTime", new Timestamp(endTime).toString());
        json.put("taskStateTimer", taskStateTimer.simpleInfo());
        return json;
    }

    @Override
    public String toString() {

        // Text form of the same fields as toJson, ending with the timer's summary without a field
        // name.
        return new StringJoiner(", ", StandardTask.class.getSimpleName() + "[", "]")
                .add("taskName='" + taskIdentity.getTaskName() + "'")
                .add("tableSpace='" + tableSpace + "'")
                .add("tag='" + taskType + "'")
                .add("currentUserMemory=" + RamUsageEstimator.humanReadableUnits(currentUserMemory.get()))
                .add("peakUserMemory=" + RamUsageEstimator.humanReadableUnits(peakUserMemory.get()))
                .add("taskStatMachine=" + taskStatMachine)
                .add("description='" + description + "'")
                .add("memCapacity=" + RamUsageEstimator.humanReadableUnits(memCapacity))
                .add("failedMessage='" + failedMessage + "'")
                .add("failedException=" + failedException)
                .add("cancelMessage='" + cancelMessage + "'")
                .add("errorMessages=" + errorMessages)
                .add("createTime=" + new Timestamp(createTime))
                .add("endTime=" + new Timestamp(endTime))
                .add(taskStateTimer.simpleInfo())
                .toString();
    }

    @Override
    public long getPeakMem() {
        return peakUserMemory.get();
    }

    @Override
    public long getCurrentMem() {
        return currentUserMemory.get();
    }

    @Override
    public void recordMemCapacity(long capacity) {
        memCapacity = capacity;
    }

    @Override
    public long getMemCapacity() {
        return memCapacity;
    }

    /**
     * Stores the current figure and raises the peak when it is exceeded: with a peak of 100, a
     * call with 150 sets both to 150, then a call with 80 lowers only the current value.
     */
    @Override
    public void recordCurrentMem(long currentMem) {
        currentUserMemory.set(currentMem);
        if (currentMem > peakUserMemory.get()) {
            peakUserMemory.set(currentMem);
        }
    }

    @Override
    public void recordPeakMem(long peakMem) {
        // Overwrites the peak unconditionally, even with a value lower than the current one.
        peakUserMemory.set(peakMem);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void addTerminatedStateListener(Consumer<Task> callback) {
        // The callback runs on each change of the task machine into a state whose isDone is true,
        // and receives this task.
        taskStatMachine.addStateChangeListener(newState -> {
            if (newState.isDone()) {
                callback.accept(this);
            }
        });
    }

    @Override
    public TaskStatusTransInfo switchExpectTerminalState() {

        // Turns a pending expectation into its real transition. NONE yields the shared OK result,
        // CANCELLED resets the expectation and cancels with the stored text, and any other value
        // throws UnsupportedOperationException.
        ExpectTaskState expectTaskState = expectTaskStatMachine.get();

        switch (expectTaskState) {
            case NONE:
                return TaskStatusTransInfo.OK;
            case CANCELLED:
                // The expectation is reset before cancelling, and the cancel text is read as the
                // argument before cancel runs, so clearExpect inside cancelInner cannot wipe it
                // first.
                expectTaskStatMachine.compareAndSet(ExpectTaskState.CANCELLED, ExpectTaskState.NONE);
                // If the task reached a terminal state meanwhile, cancel refuses and this returns
                // its failure result.
                return cancel(taskExpects.getExpectCancelInfo());
            default:
                throw new UnsupportedOperationException(expectTaskState.name());
        }
    }

    @Override
    public void addExpectCancelStateListener(Consumer<Task> callback) {
        // Fires for each change of the expectation machine into CANCELLED, which is the value
        // needCancel sets.
        expectTaskStatMachine.addStateChangeListener(newState -> {
            if (newState == ExpectTaskState.CANCELLED) {
                callback.accept(this);
            }
        });
    }

    @Override
    public void needCancel(String info) {

        // Does nothing for a task already in a done state, so no expectation is left on an ended
        // task.
        if (taskStatMachine.get().isDone()) {
            return;
        }

        // Only the first request wins; a second needCancel while one is pending logs an error and
        // keeps the first text.
        if (!expectTaskStatMachine.compareAndSet(ExpectTaskState.NONE, ExpectTaskState.CANCELLED)) {
            LOGGER.error("Task:[{}] set expecting cancel state failed,causes the current state is:{},expect:{}",
                    getName(), expectTaskStatMachine.get(), ExpectTaskState.NONE);
        } else {
            // the task may have terminated meanwhile, then the expectation is dropped again
            if (taskStatMachine.get().isDone()) {
                expectTaskStatMachine.compareAndSet(ExpectTaskState.CANCELLED, ExpectTaskState.NONE);
            }
            // The text is stored after the flag is set, and is stored even when the flag was just
            // reset because the task ended.
            taskExpects.setExpectCancelInfo(info);
        }
    }

    private void clearExpect() {
        // Called by finish, cancelInner and failInner, so an ended task drops any pending
        // expectation and its text.
        expectTaskStatMachine.set(ExpectTaskState.NONE);
        taskExpects.clear();
    }

    @Override
    public boolean isExpectCancel() {
        return expectTaskStatMachine.get() == ExpectTaskState.CANCELLED;
    }

    @Override
    public ExpectTaskState getExpectTaskState() {
        return expectTaskStatMachine.get();
    }
}
