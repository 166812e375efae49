/*
 * Wraps a LocalJob and its stages so that a worker's job lifecycle is seen both locally and on the
 * master. Stage queries go to the local job only. collateTerminalState derives the job's final
 * state from its stages and then drives finish, fail, cancel or switchExpectTerminalState. Each of
 * those goes through the mirroring methods of this class. finish, cancel and fail also push the
 * local peak memory to the master before the remote transition. A private fail overload handles a
 * stage failure that arrives after the job is already done by merging it into the stored failure.
 */
package com.lorbenex.polars.execution.job;

import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.ExpectTaskState;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateException;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker-side job that mirrors state changes to the master through the meta client. Each
 * transition is applied locally first, then sent remotely. The remote result is returned when a
 * meta client is present, otherwise the local result is. Status predicates read the local job,
 * but getTaskState reads the client when there is one.
 */
public class RpcWorkerJob implements Job {
    /**
     * Used only to report a failed peak-memory push and a failed remote endTask.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RpcWorkerJob.class);
    private final LocalJob localJob;
    /**
     * Null when the single-argument constructor is used; every remote step checks for that before
     * calling.
     */
    private final GrpcTaskInfoMetaWorkerClient grpcTaskInfoMetaClient;

    public RpcWorkerJob(LocalJob localJob, GrpcTaskInfoMetaWorkerClient grpcTaskInfoMetaClient, SnapRoleIdentity snapRoleIdentity) {
        // The identities must match, because every later remote call is keyed by the client's
        // task, not by this job.
        Preconditions.checkArgument(localJob.getTaskIdentity().equals(grpcTaskInfoMetaClient.getTaskIdentity()), "Task's identity is not equals");
        this.localJob = localJob;
        this.grpcTaskInfoMetaClient = grpcTaskInfoMetaClient;
        // Registration happens during construction, so the master knows the task before the first
        // transition is sent.
        grpcTaskInfoMetaClient.registerTask(localJob, snapRoleIdentity);
    }


    /**
     * create job without a meta client
     *
     * @param localJob localJob
     */
    public RpcWorkerJob(LocalJob localJob) {
        // With no client, every transition returns the local result and getTaskState reads the
        // local job.
        this.localJob = localJob;
        this.grpcTaskInfoMetaClient = null;
    }


    @Override
    public Stage apply() {
        return localJob.apply();
    }

    @Override
    public boolean contains(Stage stage) {
        return localJob.contains(stage);
    }


    @Override
    public void cancelNotTerminatedStage(String info) {
        localJob.cancelNotTerminatedStage(info);
    }

    /**
     * All stages must be terminated.
     * If all stages are finished, we finish the Job.
     * If any stage failed, we fail this Job; otherwise the Job is cancelled.
     */
    @Override
    public void collateTerminalState() {
        Map<String, Stage> stageMap = localJob.getStageMap();
        // The terminated check reads the local job, so a repeated call returns here before any
        // stage is checked.
        if (isTerminated()) {
            return;
        }
        for (Stage s : stageMap.values()) {
            // Any stage that is not yet terminated throws here, before the job's state is touched.
            Preconditions.checkState(s.isTerminated(), "Stage:[%s] not in stage:[%s] not terminal", s.getName(), s.getTaskState().name());
        }
        //all stage finished normally
        boolean allFinish = true;
        for (Stage s : stageMap.values()) {
            if (!s.isFinished()) {
                allFinish = false;
                break;
            }
        }
        // An empty stage map leaves allFinish true, so a job with no stages finishes.
        if (allFinish) {
            finish();
            return;
        }
        //if there's failed stage
        boolean failed = false;
        // The loop does not break, so every failed stage is reported. For stages A and B both
        // failed, A fails the job through the public fail. B then takes the private overload's
        // already-done branch if the local state is done by then, which merges B's throwable into
        // the stored failure.
        for (Stage s : stageMap.values()) {
            if (s.isFailed()) {
                fail(s, s.getFailedMessage().orElse("no more"), s.getFailedException().orElse(null));
                failed = true;
            }
        }

        // Neither all finished nor any failed: a requested cancel is confirmed by switching to the
        // expected terminal state, otherwise the job is cancelled outright.
        if (!failed) {
            if (isExpectCancel()) {
                switchExpectTerminalState();
            } else {
                cancel("no more(TODO)");
            }
        }
    }

    /**
     * Requires the stage to really be failed. A job still running is failed through the public
     * fail, so the transition is mirrored remotely. A job already done only updates its local
     * failure fields, and the master is not told.
     */
    private TaskStatusTransInfo fail(Stage stage, @NotNull String mess, @Nullable Throwable throwable) {
        Preconditions.checkNotNull(mess);
        Preconditions.checkArgument(stage.isFailed(), "Stage:[%s] not in fail state", stage.getName());
        boolean terminalState = localJob.getTaskState().isDone();
        if (!terminalState) {
            fail("Stage:[" + stage.getName() + "] got error:[" + mess + "]", throwable);
            return TaskStatusTransInfo.createOk();
        }
        // The stored message is replaced, not appended. It becomes the job's text plus the latest
        // stage message, so an earlier stage message is lost. Throwables are merged instead: a new
        // one is added as suppressed to an existing one, or adopted when none is stored.
        localJob.failedMessage = this + "\n   suppress failed mess:" + mess;
        if (localJob.failedException != null && throwable != null) {
            localJob.failedException.addSuppressed(throwable);
        } else if (localJob.failedException == null && throwable != null) {
            localJob.failedException = throwable;
        }
        return TaskStatusTransInfo.createOk();
    }

    @Override
    public Optional<Stage> getStage(String stageName) {
        return localJob.getStage(stageName);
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
        // With a client, the state comes from the master, so it can differ from isTerminated or
        // isFailed, which read the local job.
        return grpcTaskInfoMetaClient == null ? localJob.getTaskState() : grpcTaskInfoMetaClient.getTaskState();
    }

    @Override
    public TaskStatusTransInfo startQueue() {
        // The local transition always runs first. With a client, its result is dropped and the
        // remote result is returned, even when the two disagree. The other mirrored transitions
        // follow the same pattern.
        TaskStatusTransInfo local = localJob.startQueue();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.startQueue();
    }


    @Override
    public TaskStatusTransInfo waitResource() {
        TaskStatusTransInfo local = localJob.waitResource();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.waitResource();
    }


    @Override
    public TaskStatusTransInfo startPlan() {
        TaskStatusTransInfo local = localJob.startPlan();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.startPlan();
    }


    @Override
    public TaskStatusTransInfo start() {
        TaskStatusTransInfo local = localJob.start();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.start();
    }

    @Override
    public void forceStart() {
        // The remote side gets a plain start, and its result is ignored because forceStart returns
        // nothing.
        localJob.forceStart();
        if (grpcTaskInfoMetaClient != null) {
            grpcTaskInfoMetaClient.start();
        }
    }


    @Override
    public TaskStatusTransInfo run() {
        TaskStatusTransInfo local = localJob.run();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.run();
    }


    @Override
    public TaskStatusTransInfo finish() {
        TaskStatusTransInfo local = localJob.finish();
        // Peak memory is pushed after the local finish and before the remote finish, so the master
        // has it when the task turns terminal there.
        recorderPeekMemory2Master();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.finish();
    }

    private void recorderPeekMemory2Master() {
        if (grpcTaskInfoMetaClient == null) {
            return;
        }
        // Any failure here, Throwable included, is logged and swallowed, so a memory push never
        // blocks the state transition.
        try {
            grpcTaskInfoMetaClient.recordPeakMem(localJob.getPeakMem());
        } catch (Throwable e) {
            LOGGER.error("Record memory info failed. Task name : " + this.getName());
        }
    }

    @Override
    public TaskStatusTransInfo cancel(String mess) {
        TaskStatusTransInfo local = localJob.cancel(mess);
        recorderPeekMemory2Master();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.cancel(mess);
    }


    @Override
    public TaskStatusTransInfo endTask() {
        TaskStatusTransInfo local = localJob.endTask();
        if (grpcTaskInfoMetaClient == null) {
            return local;
        }
        // A failed remote end is only logged; the remote result is still returned to the caller.
        TaskStatusTransInfo taskStatusTransInfo = grpcTaskInfoMetaClient.endTask();
        if (taskStatusTransInfo.getFailedInfo().isPresent()) {
            LOGGER.error(taskStatusTransInfo.getFailedInfo().get());
        }
        return taskStatusTransInfo;
    }

    @Override
    public TaskStatusTransInfo suspend() throws TaskStateException {
        TaskStatusTransInfo local = localJob.suspend();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.suspend();
    }

    @Override
    public TaskStatusTransInfo resume() throws TaskStateException {
        TaskStatusTransInfo local = localJob.resume();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.resume();
    }

    @Override
    public TaskStatusTransInfo fail(@NotNull String mess, @Nullable Throwable throwable) {
        TaskStatusTransInfo local = localJob.fail(mess, throwable);
        recorderPeekMemory2Master();
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.fail(mess, throwable);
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
        // Current memory is mirrored on every record, while recordMemCapacity and the getters stay
        // local.
        if (grpcTaskInfoMetaClient != null) {
            grpcTaskInfoMetaClient.recordCurMem(currentMem);
        }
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
        // A cancel request stays local on the worker; the master learns of the outcome only
        // through the later transitions.
        localJob.needCancel(info);
    }

    @Override
    public boolean isExpectCancel() {
        return localJob.isExpectCancel();
    }

    @Override
    public TaskStatusTransInfo switchExpectTerminalState() {
        TaskStatusTransInfo local = localJob.switchExpectTerminalState();
        // Mirrored like the other transitions, because collateTerminalState relies on it to
        // confirm an expected cancel.
        return grpcTaskInfoMetaClient == null ? local : grpcTaskInfoMetaClient.switchExpectTerminalState();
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
    public Map<String, Stage> getStageMap() {
        return localJob.getStageMap();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }


    @Override
    public String toString() {
        return localJob.toString();
    }
}
