/*
 * Serves the task state-change gRPC service on the master side. Each handler looks up a task by
 * the name in the request identity through the MasterTaskManager and calls the matching transition
 * on it. It then turns the returned TaskStatusTransInfo into a TaskStateChangeResult through
 * transInfo2ChangeResult. registerTask builds a new RpcMasterJob from a worker's registration,
 * pairing a StandardTask with a gRPC client on a channel to the master-meta address listed in that
 * worker's role info. Every handler ends the call in one of two ways: one reply followed by
 * onCompleted, or, on any Throwable, a log entry followed by ProtoThrowableUtils.onError, so the
 * caller always gets an answer.
 */
package com.lorbenex.polars.execution.task.rpc;

import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.cluster.WorkerInfoView;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.job.GrpcTaskInfoMetaMasterClient;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.RpcMasterJob;
import com.lorbenex.polars.execution.job.StandardTask;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.proto.task.TaskInfo;
import com.lorbenex.polars.proto.task.TaskInfoMetaServiceGrpc;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Ticker;
import com.lorbenex.polars.utils.Utils;

import io.grpc.ManagedChannel;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no task state of its own; the three collaborators and the shared empty reply are fixed at
 * construction, and every lookup or transition is delegated to the task manager.
 */
public class TaskInfoMetaMasterImpl extends TaskInfoMetaServiceGrpc.TaskInfoMetaServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskInfoMetaMasterImpl.class);

    private final MasterTaskManager taskManager;
    private final ChannelManager channelManager;
    private final WorkerInfoView workerInfoView;
    /**
     * One immutable Empty reused as the reply of every handler that returns nothing, instead of
     * building a new one per call.
     */
    private final Empty empty = Empty.newBuilder().build();


    public TaskInfoMetaMasterImpl(MasterTaskManager taskManager, ChannelManager channelManager, WorkerInfoView workerInfoView) {
        this.taskManager = taskManager;
        this.channelManager = channelManager;
        this.workerInfoView = workerInfoView;
    }


    /**
     * A success sets only isSuccess. A failure that carries an expected state sets isFailed to
     * false plus that state's numeric value and the failure text. A failure without one sets
     * isFailed to true and the text. Both failure branches call getFailedInfo().get(), so a non-ok
     * TaskStatusTransInfo must carry failure info, or NoSuchElementException reaches the handler's
     * catch block and the caller gets an error instead of a result.
     */
    private TaskInfo.TaskStateChangeResult transInfo2ChangeResult(TaskStatusTransInfo taskStatusTransInfo) {
        TaskInfo.TaskStateChangeResult.Builder builder = TaskInfo.TaskStateChangeResult.newBuilder();
        if (taskStatusTransInfo.isOk()) {
            builder.setIsSuccess(true);
        } else {
            if (taskStatusTransInfo.getExpectState().isPresent()) {
                builder.setIsFailed(false).setExpectedState(taskStatusTransInfo.getExpectState().get().value()).setFailedInfo(taskStatusTransInfo.getFailedInfo().get());
            } else {
                builder.setIsFailed(true).setFailedInfo(taskStatusTransInfo.getFailedInfo().get());

            }
        }
        return builder.build();
    }

    /**
     * Builds the master-side task object for a registering worker; the role identity must be known
     * to WorkerInfoView.
     */
    private Task taskInfo2task(TaskInfo.TaskRegisterInfo request, SnapRoleIdentity snapRoleIdentity) {
        Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(snapRoleIdentity);
        // An unknown role fails fast with IllegalStateException, which registerTask sends back as
        // an RPC error, so nothing is registered.
        if (!roleInfo.isPresent()) {
            throw new IllegalStateException("Can't find worker : " + snapRoleIdentity);
        }
        Optional<ClusterAddress> masterMeta = roleInfo.get().getClusterAddressSet().getConnectMasterMetaAddress();
        // The channel is the ChannelManager's default channel for the worker role's master-meta
        // address, and the job's client is created on it bound to this task identity.
        ManagedChannel channel = channelManager.getDefaultChannel(masterMeta.get());
        // The identity combines name, id and attempt id. The task type string must match a
        // TaskType constant exactly, or valueOf throws IllegalArgumentException. The state timer
        // runs on the system ticker of this process.
        TaskIdentity taskIdentity = new TaskIdentity(request.getIdentity().getName(), request.getIdentity().getId(), request.getIdentity().getAttemptId());
        return new RpcMasterJob(StandardTask.createStandardTask(
                taskIdentity, TaskType.valueOf(request.getTaskType()), request.getCreateTime(),
                request.getTableSpace(), new TaskStateTimer(Ticker.systemTicker()), request.getDesc()), GrpcTaskInfoMetaMasterClient.create(channel, taskIdentity));
    }


    /**
     * Tasks are looked up by name only; the id and attempt id in the request are not used. If
     * getTask returns null, the chained call throws, and that exception goes back to the caller
     * through the catch block.
     */
    @Override
    public void startQueue(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).startQueue()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern of name lookup, transition and conversion, here for the
     * wait-for-resource step.
     */
    @Override
    public void waitResource(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).waitResource()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for the planning step.
     */
    @Override
    public void startPlan(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).startPlan()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for the start step.
     */
    @Override
    public void start(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).start()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for the run step.
     */
    @Override
    public void run(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).run()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Unlike the other transitions, this one returns Empty: the outcome of forceStart is not
     * reported, and only a thrown exception tells the caller something went wrong.
     */
    @Override
    public void forceStart(TaskInfo.TaskStateChangeRequest request, StreamObserver<Empty> responseObserver) {
        try {
            taskManager.getTask(request.getIdentity().getName()).forceStart();
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for suspending a task.
     */
    @Override
    public void suspend(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).suspend()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * A missing active task is not an immediate error here. The terminated-task history is
     * searched by the full identity (name, id and attempt id), so ending a task that has already
     * left the active set still yields a normal result. Only when neither lookup finds it does an
     * IllegalArgumentException go back to the caller as an RPC error.
     */
    @Override
    public void endTask(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            Task task = taskManager.getTask(request.getIdentity().getName());
            TaskStatusTransInfo taskStatusTransInfo = null;
            if (task == null) {
                /* case : 该任务不是 active 状态,去历史记录中取回 */
                Optional<Task> terminatedTask = taskManager.getTerminatedTask(new TaskIdentity(request.getIdentity().getName(), request.getIdentity().getId(), request.getIdentity().getAttemptId()));
                if (terminatedTask.isPresent()) {
                    taskStatusTransInfo = terminatedTask.get().endTask();
                } else {
                    throw new IllegalArgumentException("Can't find task : " + request.getIdentity().getName());
                }
            } else {
                /*从内存中多进程任务中 / active状态任务中 获得任务 */
                taskStatusTransInfo = task.endTask();
            }
            responseObserver.onNext(transInfo2ChangeResult(taskStatusTransInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for resuming a suspended task.
     */
    @Override
    public void resume(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).resume()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern for finishing a task.
     */
    @Override
    public void finish(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).finish()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Follows the startQueue pattern, delegating to the task's switchExpectTerminalState
     * transition.
     */
    @Override
    public void switchExpectTerminalState(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(request.getIdentity().getName()).switchExpectTerminalState()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Unlike endTask, a task that is not active never produces an RPC error here. Both an inactive
     * task and an unknown name are answered with an ordinary failure result whose text gives the
     * reason. Only an active task gets cancel called, with the request's otherInfo passed through.
     */
    @Override
    public void cancel(TaskInfo.TaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            //优先去活着的任务中寻找 没找到 去非活着的任务中寻找 如果两个都没有直接报任务非法
            String cancelTaskName = request.getIdentity().getName();
            Task task = taskManager.getTask(cancelTaskName);
            TaskStatusTransInfo resTaskStateChangeInfo = null;
            if (task == null) {
                /* case : 该任务不是 active 状态,去历史记录中取回 */
                Optional<Task> inactiveByName = taskManager.getInactiveByName(cancelTaskName);
                if (inactiveByName.isPresent()) {
                    // Utils.format fills the {} placeholders in order, first the task name and
                    // then the inactive task's current state, so the reply names the terminal
                    // state that blocked the cancel.
                    String info = Utils.format("Task:[{}] set state cancel failed,causes current state is:{} that is terminalState", cancelTaskName, inactiveByName.get().getTaskState());
                    resTaskStateChangeInfo = TaskStatusTransInfo.createFail(info);
                } else {
                    String info = Utils.format("Task:[{}] set state cancel failed,causes task info not found in master memory", cancelTaskName);
                    resTaskStateChangeInfo = TaskStatusTransInfo.createFail(info);
                }
            } else {
                /* task : 从多进程任务中任务管理中取出的任务 */
                resTaskStateChangeInfo = task.cancel(request.getOtherInfo());
            }
            responseObserver.onNext(transInfo2ChangeResult(resTaskStateChangeInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * The throwable arrives as serialized bytes. Empty bytes mean the worker sent none, and fail
     * then receives null as the cause.
     */
    @Override
    public void failed(TaskInfo.FailedTaskStateChangeRequest request, StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
        try {
            TaskInfo.TaskStateChangeRequest taskChangeInfo = request.getTaskChangeInfo();
            ByteString throwableBytes = request.getThrowable();

            Throwable needThrowAble = null;
            //可能是用户自定义异常 没能序列化 此时不传异常
            if (!throwableBytes.isEmpty()) {
                // Only IOException and ClassNotFoundException are caught here; in those cases the
                // task is still failed, with an IllegalStateException wrapping the cause in place
                // of the original. A ClassCastException from the cast instead reaches the outer
                // catch, so fail is not called.
                try {
                    needThrowAble = (Throwable) com.lorbenex.polars.spi.data.utils.Utils.deserializeObject(throwableBytes.toByteArray());
                } catch (IOException | ClassNotFoundException e) {
                    LOGGER.error("deserialize throwable failed");
                    needThrowAble = new IllegalStateException("deserialize throwable failed", e);
                }
            }
            // The task is looked up by the name inside the nested state-change request, and its
            // otherInfo goes to fail together with the decoded throwable.
            responseObserver.onNext(transInfo2ChangeResult(taskManager.getTask(taskChangeInfo.getIdentity().getName()).fail(taskChangeInfo.getOtherInfo(), needThrowAble)));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The request is the identity itself and only its name is used; the reply carries the numeric
     * value of the task's current state.
     */
    @Override
    public void getTaskState(TaskInfo.TaskIdentityProto request, StreamObserver<TaskInfo.TaskStateProto> responseObserver) {
        try {
            responseObserver.onNext(TaskInfo.TaskStateProto.newBuilder().setState(taskManager.getTask(request.getName()).getTaskState().value()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * An unknown task name is tolerated: a warning is logged and the empty reply is still sent, so
     * a memory report for a missing task is not an error to the caller.
     */
    @Override
    public void recordCurMem(TaskInfo.TaskMemRecordRequest request, StreamObserver<Empty> responseObserver) {
        try {
            Task task = taskManager.getTask(request.getIdentity().getName());
            if (task != null) {
                task.recordCurrentMem(request.getMemSize());
            } else {
                LOGGER.warn("task missing " + request.getIdentity().getName());
            }
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * One SnapRoleIdentity, built from uuid, version and role name, is used both to find the
     * worker's channel in taskInfo2task and to register the task with the manager. If building the
     * task fails, for example because of an unknown role or a bad task type, registration never
     * happens.
     */
    @Override
    public void registerTask(TaskInfo.TaskRegisterInfo request, StreamObserver<Empty> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = new SnapRoleIdentity(request.getRoleIdentity().getUuid(), request.getRoleIdentity().getVersion(), request.getRoleIdentity().getRoleName());
            taskManager.registerTask(taskInfo2task(request, snapRoleIdentity), snapRoleIdentity);
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Same tolerance as recordCurMem: a missing task only logs a warning, and the size is
     * otherwise passed to recordPeakMem.
     */
    @Override
    public void recordPeakMem(TaskInfo.TaskMemRecordRequest request, StreamObserver<Empty> responseObserver) {
        try {
            Task task = taskManager.getTask(request.getIdentity().getName());
            if (task != null) {
                task.recordPeakMem(request.getMemSize());
            } else {
                LOGGER.warn("task missing " + request.getIdentity().getName());
            }
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
