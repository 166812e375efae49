/*
 * Worker-side gRPC endpoint that receives status changes pushed by the master. It turns the proto
 * request back into an identity and two statuses and hands them to RpcStatusManager, so that
 * manager's local listeners run.
 */
package com.lorbenex.polars.net.client;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.NetStatusProtoTransform;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.proto.net.StatusChangeRequest;
import com.lorbenex.polars.proto.net.StatusServiceGrpc;
import com.lorbenex.polars.protobuf.Empty;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerStatusServiceImpl extends StatusServiceGrpc.StatusServiceImplBase {


    final RpcStatusManager manager;
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerStatusServiceImpl.class);

    public WorkerStatusServiceImpl(RpcStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public void statusChange(StatusChangeRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // If a listener throws, the manager rethrows the exception, so the caller gets a gRPC
            // error instead of an empty success reply.
            manager.statusChange(StatusIdentity.create(request.getId().getId()),
                    NetStatusProtoTransform.transform(request.getFrom()),
                    NetStatusProtoTransform.transform(request.getTo()));
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            // Failures in the proto conversion and failures in the listeners both end up here;
            // each is logged and then reported to the caller.
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

}
