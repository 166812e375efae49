/*
 * Serves the worker side of the task-info service and handles only needCancel. It looks up the
 * active task by name in the TaskPoolManager's default pool and passes the request's otherInfo to
 * that task's needCancel. An unknown name is sent back as an RPC error rather than ignored. Each
 * call ends with either an Empty reply and onCompleted, or a logged error passed to onError.
 */
package com.lorbenex.polars.execution.task.rpc;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.task.TaskInfo;
import com.lorbenex.polars.proto.task.TaskInfoMetaServiceGrpc;
import com.lorbenex.polars.protobuf.Empty;

import io.grpc.stub.StreamObserver;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskInfoMetaWorkerImpl extends TaskInfoMetaServiceGrpc.TaskInfoMetaServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskInfoMetaWorkerImpl.class);

    private final TaskPoolManager taskPoolManager;

    public TaskInfoMetaWorkerImpl(TaskPoolManager taskPoolManager) {
        this.taskPoolManager = taskPoolManager;
    }

    @Override
    public void needCancel(TaskInfo.TaskStateChangeRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // Only the default pool's active tasks are searched, by name alone; a task held only
            // in another pool or no longer active counts as missing.
            Optional<Task> task = taskPoolManager.getDefaultPool().getActiveByName(request.getIdentity().getName());
            if (task.isPresent()) {
                task.get().needCancel(request.getOtherInfo());
            } else {
                // Thrown inside the try, so the catch block logs it and sends it back to the
                // caller as the RPC error.
                throw new IllegalStateException("Can't find task in worker :" + request.getIdentity().getName());
            }
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
