/*
 * Adapts a StandardTask to the Task interface for the master side. Almost every method forwards to
 * the local task, so state, timings, memory figures and messages all come from it. The one
 * exception is needCancel, which marks the local task and then also sends the request through the
 * master meta client. The constructor insists that the task and the client share one task
 * identity, so the cancel request reaches the remote peer for the same task.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.execution.ExpectTaskState;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateException;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcMasterJob implements Task {
    private static final Logger LOGGER = LoggerFactory.getLogger(RpcWorkerJob.class);
    /**
     * Single source of truth for state, timings and messages; every query and transition reads or
     * changes this object.
     */
    private final StandardTask localJob;
    /**
     * Used only by needCancel; no state transition is forwarded through it.
     */
    private final GrpcTaskInfoMetaMasterClient client;

    public RpcMasterJob(StandardTask localJob, GrpcTaskInfoMetaMasterClient client) {
        // Rejects a client bound to a different task identity, because needCancel would otherwise
        // signal the wrong task remotely.
        Preconditions.checkArgument(localJob.getTaskIdentity().equals(client.getTaskIdentity()));
        this.localJob = localJob;
        this.client = client;
    }


    @Override
    public String getName() {
        return localJob.getName();
    }

    @Override
    public TaskIdentity getTaskIdentity() {
        return localJob.getTaskIdentity();
    }

    @Override
    public TaskType getCategory() {
        return localJob.getCategory();
    }

    @Override
    public String getTableSpace() {
        return localJob.getTableSpace();
    }

    @Override
    public long getCreateTime() {
        return localJob.getCreateTime();
    }

    @Override
    public long getEndTime() {
        return localJob.getEndTime();
    }

    @Override
    public TaskState getTaskState() {
        // Reads the local state only; this class never asks the client for state.
        return localJob.getTaskState();
    }

    @Override
    public TaskStatusTransInfo startQueue() {
        // Transitions such as startQueue, start, run, finish, cancel and fail change only the
        // local task here, and their result is the local result.
        return localJob.startQueue();
    }

    @Override
    public TaskStatusTransInfo waitResource() {
        return localJob.waitResource();
    }

    @Override
    public TaskStatusTransInfo startPlan() {
        return localJob.startPlan();
    }

    @Override
    public TaskStatusTransInfo start() {
        return localJob.start();
    }

    @Override
    public void forceStart() {
        localJob.forceStart();
    }

    @Override
    public TaskStatusTransInfo run() {
        return localJob.run();
    }

    @Override
    public TaskStatusTransInfo finish() {
        return localJob.finish();
    }

    @Override
    public TaskStatusTransInfo cancel(String mess) {
        return localJob.cancel(mess);
    }

    @Override
    public TaskStatusTransInfo endTask() {
        return localJob.endTask();
    }

    @Override
    public TaskStatusTransInfo suspend() throws TaskStateException {
        return localJob.suspend();
    }

    @Override
    public TaskStatusTransInfo resume() throws TaskStateException {
        return localJob.resume();
    }

    @Override
    public TaskStatusTransInfo fail(@NotNull String mess, @Nullable Throwable throwable) {
        return localJob.fail(mess, throwable);
    }

    @Override
    public boolean isCancelled() {
        return localJob.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return localJob.isFinished();
    }

    @Override
    public boolean isFailed() {
        return localJob.isFailed();
    }

    @Override
    public boolean isTerminated() {
        return localJob.isTerminated();
    }

    @Override
    public boolean isInit() {
        return localJob.isInit();
    }

    @Override
    public boolean isRunning() {
        return localJob.isRunning();
    }

    @Override
    public void recordError(@NotNull String mess, @Nullable Throwable throwable) {
        localJob.recordError(mess, throwable);
    }

    @Override
    public List<Pair<String, Throwable>> getErrorMessages() {
        return localJob.getErrorMessages();
    }

    @Override
    public Optional<String> getFailedMessage() {
        return localJob.getFailedMessage();
    }

    @Override
    public Optional<String> getCancelMessage() {
        return localJob.getCancelMessage();
    }

    @Override
    public Optional<Throwable> getFailedException() {
        return localJob.getFailedException();
    }

    @Override
    public void recordCurrentMem(long currentMem) {
        localJob.recordCurrentMem(currentMem);
    }

    @Override
    public long getPeakMem() {
        return localJob.getPeakMem();
    }

    @Override
    public long getCurrentMem() {
        return localJob.getCurrentMem();
    }

    @Override
    public void recordMemCapacity(long capacity) {
        localJob.recordMemCapacity(capacity);
    }

    @Override
    public long getMemCapacity() {
        return localJob.getMemCapacity();
    }

    @Override
    public String getDescription() {
        return localJob.getDescription();
    }

    @Override
    public TaskStateTimer getTaskStateTimer() {
        return localJob.getTaskStateTimer();
    }

    @Override
    public void addTerminatedStateListener(Consumer<Task> callback) {
        localJob.addTerminatedStateListener(callback);
    }

    @Override
    public void needCancel(String info) {
        // The local task is marked first. If the remote call then throws, the local side still
        // expects a cancel while the remote side was never told.
        localJob.needCancel(info);
        // Forwards the same info text the local task received.
        client.needCancel(info);
    }

    @Override
    public boolean isExpectCancel() {
        return localJob.isExpectCancel();
    }

    @Override
    public TaskStatusTransInfo switchExpectTerminalState() {
        // Switching to the expected terminal state stays local, even though needCancel went
        // remote.
        return localJob.switchExpectTerminalState();
    }

    @Override
    public ExpectTaskState getExpectTaskState() {
        return localJob.getExpectTaskState();
    }

    @Override
    public void addExpectCancelStateListener(Consumer<Task> callback) {
        localJob.addExpectCancelStateListener(callback);
    }

    @Override
    public void recordPeakMem(long peakMem) {
        localJob.recordPeakMem(peakMem);
    }

    @Override
    public String toString() {
        // Logs and messages that print this wrapper show the local task's text.
        return localJob.toString();
    }
}
