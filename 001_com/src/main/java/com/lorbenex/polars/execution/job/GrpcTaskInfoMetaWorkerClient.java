/*
 * Reports one task's life cycle to the task-info service over gRPC from the worker side:
 * registration, state moves such as queueing, planning, starting, running, finishing, suspending,
 * resuming, cancelling and failing, and memory figures. The identity proto and a state-change
 * request without extra info are built once in the constructor and reused by every call that needs
 * no message. Each state-move reply that is read is mapped to a TaskStatusTransInfo by
 * changeResult2TransInfo. Every remote call shares one error pattern: gRPC status errors are
 * converted by ProtoThrowableUtils.captureException, and any other throwable is logged and
 * rethrown.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.ExpectTaskState;
import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.task.TaskInfo;
import com.lorbenex.polars.proto.task.TaskInfoMetaServiceGrpc;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcTaskInfoMetaWorkerClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(GrpcTaskInfoMetaWorkerClient.class);

  private final TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub;
  /**
   * Used only by recordCurMem, so that call does not block; every other RPC goes through
   * blockingStub.
   */
  private final TaskInfoMetaServiceGrpc.TaskInfoMetaServiceFutureStub futureStub;
  private final TaskIdentity taskIdentity;
  private TaskInfo.TaskIdentityProto taskIdentityProto;
  /**
   * Holds just the identity with no otherInfo, and state moves that need no message all send this
   * same instance.
   */
  private TaskInfo.TaskStateChangeRequest changeStateRequestWithoutOtherInfo;

  private GrpcTaskInfoMetaWorkerClient(
      TaskIdentity taskIdentity,
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub,
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceFutureStub futureStub) {
    this.taskIdentity = taskIdentity;
    this.blockingStub = blockingStub;
    this.futureStub = futureStub;
    // Must run before any RPC method, since those read taskIdentityProto and
    // changeStateRequestWithoutOtherInfo, which it fills in.
    initConstantRequestInfo();
  }

  public static GrpcTaskInfoMetaWorkerClient create(TaskIdentity taskIdentity,
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub,
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceFutureStub futureStub) {
    return new GrpcTaskInfoMetaWorkerClient(taskIdentity, blockingStub, futureStub);
  }

  public static GrpcTaskInfoMetaWorkerClient create(
      TaskIdentity taskIdentity, ManagedChannel channel) {
    return new GrpcTaskInfoMetaWorkerClient(taskIdentity,
        TaskInfoMetaServiceGrpc.newBlockingStub(channel),
        TaskInfoMetaServiceGrpc.newFutureStub(channel));
  }

  /**
   * Static, so a registration payload can be built from a Job without a client instance. It copies
   * the job's name, id, attempt id, table space, description, category value and creation time,
   * plus the role's uuid, version and name.
   */
  public static TaskInfo.TaskRegisterInfo generateTaskRegisterInfo(
      Job job, SnapRoleIdentity snapRoleIdentity) {
    // Descriptions of up to 1024 characters pass; a 1025-character description fails the check
    // before any proto is built.
    Preconditions.checkArgument(
        job.getDescription().length() <= 1024,
        "Task description to long must less than : %s",
        1024);

    return TaskInfo.TaskRegisterInfo.newBuilder()
        .setIdentity(
            TaskInfo.TaskIdentityProto.newBuilder()
                .setName(job.getTaskIdentity().getTaskName())
                .setId(job.getTaskIdentity().getId())
                .setAttemptId(job.getTaskIdentity().getAttemptId())
                .build())
        .setTableSpace(job.getTableSpace())
        .setDesc(job.getDescription())
        .setTaskType(job.getCategory().getValue())
        .setRoleIdentity(
            TaskInfo.SnapRoleIdentityProto.newBuilder()
                .setUuid(snapRoleIdentity.uuid)
                .setVersion(snapRoleIdentity.getVersion())
                .setRoleName(snapRoleIdentity.getRoleName())
                .build())
        .setCreateTime(job.getCreateTime())
        .build();
  }

  private void initConstantRequestInfo() {
    this.taskIdentityProto =
        TaskInfo.TaskIdentityProto.newBuilder()
            .setName(taskIdentity.getTaskName())
            .setId(taskIdentity.getId())
            .setAttemptId(taskIdentity.getAttemptId())
            .build();
    this.changeStateRequestWithoutOtherInfo =
        TaskInfo.TaskStateChangeRequest.newBuilder().setIdentity(taskIdentityProto).build();
  }

  public TaskIdentity getTaskIdentity() {
    return taskIdentity;
  }

  /**
   * Reads the current state from the service with a blocking call and maps the reported value
   * through TaskState.valueOf.
   */
  public TaskState getTaskState() {
    try {
      TaskInfo.TaskStateProto taskState = blockingStub.getTaskState(taskIdentityProto);
      return TaskState.valueOf(taskState.getState());
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo startQueue() {
    try {
      return changeResult2TransInfo(blockingStub.startQueue(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo waitResource() {
    try {
      return changeResult2TransInfo(blockingStub.waitResource(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo startPlan() {
    try {
      return changeResult2TransInfo(blockingStub.startPlan(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo start() {
    try {
      return changeResult2TransInfo(blockingStub.start(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Unlike the other state moves, the service's reply is discarded and nothing is returned.
   */
  public void forceStart() {
    try {
      blockingStub.forceStart(changeStateRequestWithoutOtherInfo);
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo run() {
    try {
      return changeResult2TransInfo(blockingStub.run(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo finish() {
    try {
      return changeResult2TransInfo(blockingStub.finish(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Builds a fresh request because the cancel message goes into otherInfo, which the cached
   * request leaves unset.
   */
  public TaskStatusTransInfo cancel(String mess) {
    try {
      return changeResult2TransInfo(
          blockingStub.cancel(
              TaskInfo.TaskStateChangeRequest.newBuilder()
                  .setIdentity(taskIdentityProto)
                  .setOtherInfo(mess)
                  .build()));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo endTask() {
    try {
      return changeResult2TransInfo(blockingStub.endTask(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo suspend() {
    try {
      return changeResult2TransInfo(blockingStub.suspend(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo resume() {
    try {
      return changeResult2TransInfo(blockingStub.resume(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Sends the failure message inside a FailedTaskStateChangeRequest and, when it can be
   * serialized, the throwable as bytes too.
   */
  public TaskStatusTransInfo fail(String mess, Throwable throwable) {
    try {
      TaskInfo.FailedTaskStateChangeRequest.Builder builder =
          TaskInfo.FailedTaskStateChangeRequest.newBuilder();
      // A null throwable skips serialization, and only the message is sent.
      if (throwable != null) {
        try {
          builder.setThrowable(ByteString.copyFrom(Utils.serializeObject(throwable)));
        } catch (IOException e) {
          LOGGER.error("Serialize throwable failed", e);
          mess += "serialize throwable failed, format to String : \n"
              + Utils.printThrowable(throwable);
        }
      }
      builder.setTaskChangeInfo(
          TaskInfo.TaskStateChangeRequest.newBuilder()
              .setIdentity(taskIdentityProto)
              .setOtherInfo(mess)
              .build());
      return changeResult2TransInfo(blockingStub.failed(builder.build()));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Uses the same request shape as cancel, but the reply is not read and nothing is returned.
   */
  public void needCancel(String mess) {
    try {
      blockingStub.needCancel(
          TaskInfo.TaskStateChangeRequest.newBuilder()
              .setIdentity(taskIdentityProto)
              .setOtherInfo(mess)
              .build());
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  public TaskStatusTransInfo switchExpectTerminalState() {
    try {
      return changeResult2TransInfo(
          blockingStub.switchExpectTerminalState(changeStateRequestWithoutOtherInfo));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * The future from the non-blocking stub is not kept, so this returns without waiting for the
   * reply and errors of the call itself are not seen here; the catch blocks cover only failures
   * raised while issuing it.
   */
  public void recordCurMem(long curMem) {
    try {
      futureStub.recordCurMem(
          TaskInfo.TaskMemRecordRequest.newBuilder()
              .setIdentity(taskIdentityProto)
              .setMemSize(curMem)
              .build());
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Peak memory goes through the blocking stub, so this waits for the service, unlike
   * recordCurMem.
   */
  public void recordPeakMem(long peakMem) {
    try {
      blockingStub.recordPeakMem(
          TaskInfo.TaskMemRecordRequest.newBuilder()
              .setIdentity(taskIdentityProto)
              .setMemSize(peakMem)
              .build());
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }

  /**
   * Checks isSuccess before isFailed, so a reply with both set counts as success. For example,
   * isSuccess false and isFailed true gives a fail result with failedInfo, while both false gives
   * an expect-terminated result with failedInfo and the expected state converted via
   * ExpectTaskState.valueOf.
   */
  private TaskStatusTransInfo changeResult2TransInfo(
      TaskInfo.TaskStateChangeResult taskStateChangeResult) {
    boolean isSuccess = taskStateChangeResult.getIsSuccess();
    if (isSuccess) {
      return TaskStatusTransInfo.createOk();
    }
    boolean isFailed = taskStateChangeResult.getIsFailed();
    if (isFailed) {
      return TaskStatusTransInfo.createFail(taskStateChangeResult.getFailedInfo());
    }
    return TaskStatusTransInfo.createExpectTerminated(
        taskStateChangeResult.getFailedInfo(),
        ExpectTaskState.valueOf(taskStateChangeResult.getExpectedState()));
  }

  /**
   * The payload is built inside the try, so if the description check throws, the generic branch
   * logs and rethrows it before any RPC is sent.
   */
  public void registerTask(Job job, SnapRoleIdentity snapRoleIdentity) {
    try {
      blockingStub.registerTask(generateTaskRegisterInfo(job, snapRoleIdentity));
    } catch (StatusRuntimeException e) {
      throw ProtoThrowableUtils.captureException(e);
    } catch (Throwable t) {
      ProtoThrowableUtils.logThrowable(t, LOGGER);
      throw t;
    }
  }
}
