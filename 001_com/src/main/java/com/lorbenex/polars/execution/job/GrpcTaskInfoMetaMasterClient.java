/*
 * Lets a caller ask the task-info service to cancel one task over gRPC. A client is built either
 * from a managed channel, which gets a new blocking stub, or from a ready stub. Either way, the
 * task identity is turned once into a proto that every needCancel request reuses, along with the
 * caller's message.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.execution.TaskIdentity;
import com.lorbenex.polars.proto.task.TaskInfo;
import com.lorbenex.polars.proto.task.TaskInfoMetaServiceGrpc;

import io.grpc.ManagedChannel;

public class GrpcTaskInfoMetaMasterClient {
  private final TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub;
  private final TaskIdentity taskIdentity;
  private TaskInfo.TaskIdentityProto taskIdentityProto;

  private GrpcTaskInfoMetaMasterClient(
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub,
      TaskIdentity taskIdentity) {
    this.blockingStub = blockingStub;
    this.taskIdentity = taskIdentity;
    // Only the task name is set here, whereas the worker client also sends the id and attempt id.
    this.taskIdentityProto =
        TaskInfo.TaskIdentityProto.newBuilder().setName(taskIdentity.getTaskName()).build();
  }

  public static GrpcTaskInfoMetaMasterClient create(
      ManagedChannel channel, TaskIdentity taskIdentity) {
    return new GrpcTaskInfoMetaMasterClient(
        TaskInfoMetaServiceGrpc.newBlockingStub(channel), taskIdentity);
  }

  public static GrpcTaskInfoMetaMasterClient create(
      TaskInfoMetaServiceGrpc.TaskInfoMetaServiceBlockingStub blockingStub,
      TaskIdentity taskIdentity) {
    return new GrpcTaskInfoMetaMasterClient(blockingStub, taskIdentity);
  }

  public void needCancel(String info) {
    // There is no exception handling here, so gRPC errors reach the caller as they are.
    blockingStub.needCancel(
        TaskInfo.TaskStateChangeRequest.newBuilder()
            .setIdentity(taskIdentityProto)
            .setOtherInfo(info)
            .build());
  }

  public TaskIdentity getTaskIdentity() {
    return taskIdentity;
  }
}
