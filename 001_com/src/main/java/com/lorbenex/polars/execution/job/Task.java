/*
 * Defines the contract for one task's lifecycle: state transitions that return
 * TaskStatusTransInfo, error and cancel messages, memory figures, a state timer, and listeners for
 * termination and expected cancellation. The static factories build a LocalJob or StandardTask,
 * and all but the third createUnique overload give it a fresh TaskStateTimer on the system ticker.
 * The RPC factories first build a LocalJob through the plain factories, then wrap it in an
 * RpcWorkerJob together with a worker client made from that job's identity. startDirectly walks a
 * task through queue, resource wait, plan and start in that fixed order.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.ExpectTaskState;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStateException;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Ticker;
import com.lorbenex.polars.tools.Pair;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 任务抽象接口, 代表一个任务状态的抽象及操作
 */
public interface Task {
    String TIME_OUT_MARK = "TIME_OUT";

    /**
     * Calls waitResource then startPlan and ignores both results; unlike startDirectly, it neither
     * calls startQueue nor checks that each step succeeded.
     */
    static void startPlanDirectly(Task t) {
        t.waitResource();
        t.startPlan();
    }

    /**
     * The cast is sound because createQueryJob always returns a LocalJob; the client supplier
     * receives that inner job's TaskIdentity before the wrapper is built.
     */
    static Job createRpcQueryJob(String taskName, String taskTag, String description, SnapRoleIdentity snapRoleIdentity
            , Function<TaskIdentity, GrpcTaskInfoMetaWorkerClient> clientSupplier) {
        // taskTag fills the tableSpace parameter of createQueryJob and description fills its
        // workNodeName parameter.
        LocalJob job = (LocalJob) createQueryJob(taskName, taskTag, description);
        return new RpcWorkerJob(job, clientSupplier.apply(job.getTaskIdentity()), snapRoleIdentity);
    }

    static Job createRpcEtlJob(String taskName, String desc, String execOnNodeName, SnapRoleIdentity snapRoleIdentity
            , Function<TaskIdentity, GrpcTaskInfoMetaWorkerClient> clientSupplier) {
        LocalJob job = (LocalJob) createEtlJob(taskName, desc, execOnNodeName);
        return new RpcWorkerJob(job, clientSupplier.apply(job.getTaskIdentity()), snapRoleIdentity);
    }

    static Job createRpcLakeJob(String lakeName, String schedulerExplain, String logicalNodeName
            , SnapRoleIdentity snapRoleIdentity, Function<TaskIdentity, GrpcTaskInfoMetaWorkerClient> clientSupplier) {
        // lakeName, logicalNodeName and schedulerExplain go, in that order, into the name,
        // tableSpace and workNodeName parameters of createLake.
        LocalJob job = (LocalJob) createLake(lakeName, logicalNodeName, schedulerExplain);
        return new RpcWorkerJob(job, clientSupplier.apply(job.getTaskIdentity()), snapRoleIdentity);
    }

    static Job createRpcCustomExecuteJob(String taskName, String desc, String tableSpace
            , SnapRoleIdentity snapRoleIdentity, Function<TaskIdentity, GrpcTaskInfoMetaWorkerClient> clientSupplier) {
        LocalJob job = (LocalJob) createCustomExecute(taskName, tableSpace, desc);
        return new RpcWorkerJob(job, clientSupplier.apply(job.getTaskIdentity()), snapRoleIdentity);
    }

    static Job createAnalyze(String name, String tableSpace, String workNodeName) {
        return new LocalJob(TaskIdentity.create(name), TaskType.ANALYSE, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), workNodeName);
    }

    static Job createLake(String name, String tableSpace, String workNodeName) {
        return new LocalJob(TaskIdentity.create(name), TaskType.LAKE, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), workNodeName);
    }

    static Job createCustomExecute(String name, String tableSpace, String workNodeName) {
        return new LocalJob(TaskIdentity.create(name), TaskType.CUSTOM_EXECUTE, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), workNodeName);
    }

    static Job createQueryJob(String name, String tableSpace, String workNodeName) {
        return new LocalJob(TaskIdentity.create(name), TaskType.QUERY, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), workNodeName);
    }

    /**
     * Returns a plain Task whose work node name is the empty string, unlike the Job factories
     * above that take one.
     */
    static Task createQuery(String name, String tableSpace) {
        return new LocalJob(TaskIdentity.create(name), TaskType.QUERY, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), "");
    }

    static Task createAurora(String name, String tableSpace) {
        return new LocalJob(TaskIdentity.create(name), TaskType.AURORA, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), "");
    }

    /**
     * The fixed text "no more" is passed as the desc argument of the three-argument overload.
     */
    static Job createEtlJob(String name, String tableSpace) {
        return createEtlJob(name, "no more", tableSpace);
    }

    /**
     * desc lands in the fifth LocalJob argument, the slot the other factories use for the work
     * node name.
     */
    static Job createEtlJob(String name, String desc, String tableSpace) {
        return new LocalJob(TaskIdentity.create(name), TaskType.ETL, tableSpace,
                new TaskStateTimer(Ticker.systemTicker()), desc);
    }

    /**
     * Builds a StandardTask straight from the name, without going through TaskIdentity.create as
     * the LocalJob factories do.
     */
    static Task createUnique(String name, TaskType taskTag, String tableSpace) {
        return new StandardTask(name, taskTag, tableSpace, new TaskStateTimer(Ticker.systemTicker()));
    }

    static Task createUnique(String name, TaskType taskTag, String tableSpace, String description) {
        return new StandardTask(name, taskTag, tableSpace, new TaskStateTimer(Ticker.systemTicker()), description);
    }

    /**
     * Uses the timer given by the caller instead of creating a new system-ticker timer.
     */
    static Task createUnique(String name, TaskType taskTag, String tableSpace, TaskStateTimer taskStateTimer) {
        return new StandardTask(name, taskTag, tableSpace, taskStateTimer);
    }

    /**
     * For example, type "qry", ts "s1" and name "orders" give "[qry][s1.orders]".
     */
    static String genStandardFullName(String type, String ts, String name) {
        return "[" + type + "][" + ts + "." + name + "]";
    }

    static String genQueryStandardFullName(String ts, String name) {
        return genStandardFullName("qry", ts, name);
    }

    /**
     * Each step must report isOk or the Preconditions check fails, so a failed step stops the
     * chain before the later steps run; the same instance is returned.
     */
    static Task startDirectly(Task query) {
        Preconditions.checkState(query.startQueue().isOk());
        Preconditions.checkState(query.waitResource().isOk());
        Preconditions.checkState(query.startPlan().isOk());
        Preconditions.checkState(query.start().isOk());
        return query;
    }

    // 基本属性信息
    String getName();
    TaskIdentity getTaskIdentity();
    TaskType getCategory();
    String getTableSpace();
    long getCreateTime();
    long getEndTime();
    TaskState getTaskState();

    // 操作接口
    TaskStatusTransInfo startQueue();
    TaskStatusTransInfo waitResource();
    TaskStatusTransInfo startPlan();
    TaskStatusTransInfo start();
    void forceStart();
    TaskStatusTransInfo run();
    TaskStatusTransInfo finish();
    TaskStatusTransInfo cancel(String cancelledMessage);
    TaskStatusTransInfo endTask();
    TaskStatusTransInfo suspend() throws TaskStateException;
    TaskStatusTransInfo resume() throws TaskStateException;
    TaskStatusTransInfo fail(@NotNull String errorMessage, @Nullable Throwable throwable);

    boolean isCancelled();
    boolean isFinished();
    boolean isFailed();
    boolean isTerminated();
    boolean isInit();
    boolean isRunning();

    // 错误信息相关
    void recordError(@NotNull String errorMessage, @Nullable Throwable throwable);
    List<Pair<String, Throwable>> getErrorMessages();
    Optional<String> getFailedMessage();
    Optional<String> getCancelMessage();
    Optional<Throwable> getFailedException();

    // 内存相关
    void recordCurrentMem(long mem);

    /**
     * Implementations that do not override this reject peak-memory recording, though getPeakMem
     * must still be implemented.
     */
    default void recordPeakMem(long peakMem) {
        throw new UnsupportedOperationException("Can't support record peak memory");
    }

    long getPeakMem();

    long getCurrentMem();

    void recordMemCapacity(long capacity);

    long getMemCapacity();

    String getDescription();

    // 时间戳信息相关
    TaskStateTimer getTaskStateTimer();

    // 关闭的监听回调
    void addTerminatedStateListener(Consumer<Task> terminatedTaskListener);

    // 期望关闭/将要关闭
    void needCancel(String reason);
    boolean isExpectCancel();
    TaskStatusTransInfo switchExpectTerminalState();
    ExpectTaskState getExpectTaskState();
    void addExpectCancelStateListener(Consumer<Task> taskEvent);

    /**
     * True once a cancel is expected, even before the task has actually reached a terminated
     * state.
     */
    default boolean willTerminal() {
        return isExpectCancel() || isTerminated();
    }
}
