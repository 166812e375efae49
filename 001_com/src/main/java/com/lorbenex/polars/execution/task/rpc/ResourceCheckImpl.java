/*
 * Serves the gRPC resource-check calls by passing each request's resource name and executor size
 * to a local resource applicant. `applyExecutor` replies with the applicant's boolean answer
 * wrapped in a `Value`. `releaseExecutor` replies with an empty message once the release call
 * returns. On success each call sends one message and then completes. If anything throws, it is
 * logged and handed to `ProtoThrowableUtils.onError`.
 */
package com.lorbenex.polars.execution.task.rpc;

import com.lorbenex.polars.execution.task.scheduler.LocalExecutorResourceApplicant;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.task.ResourceCheckServiceGrpc;
import com.lorbenex.polars.proto.task.ResourceChecker;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Value;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceCheckImpl extends ResourceCheckServiceGrpc.ResourceCheckServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceCheckImpl.class);

    private final LocalExecutorResourceApplicant localExecutorResourceApplicant;

    /**
     * Built once and reused for every release reply; protobuf messages made by a builder are
     * immutable.
     */
    private Empty empty = Empty.newBuilder().build();


    public ResourceCheckImpl(LocalExecutorResourceApplicant localExecutorResourceApplicant) {
        this.localExecutorResourceApplicant = localExecutorResourceApplicant;
    }

    @Override
    public void applyExecutor(ResourceChecker.ExecutorResourceProto request, StreamObserver<Value> responseObserver) {
        try {
            // The applicant's boolean is the entire reply, sent as the `Value`'s bool field.
            responseObserver.onNext(Value.newBuilder().setBoolValue(localExecutorResourceApplicant.applyExecutor(request.getResName(), request.getExecutorSize())).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            // Catching `Throwable` also covers failures inside `onNext` or `onCompleted`. The
            // error is logged before being reported to the client.
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }

    }

    @Override
    public void releaseExecutor(ResourceChecker.ExecutorResourceProto request, StreamObserver<Empty> responseObserver) {
        try {
            // The release runs before the reply is sent, so an empty reply means the release call
            // returned without throwing.
            localExecutorResourceApplicant.releaseExecutor(request.getResName(), request.getExecutorSize());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            // Logs the failure, then reports it to the client through
            // `ProtoThrowableUtils.onError` in place of the empty reply.
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
