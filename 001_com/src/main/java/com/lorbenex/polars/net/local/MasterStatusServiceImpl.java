/*
 * Master-side gRPC endpoint for the status service. Each handler turns the request into a call on
 * StatusManagerService and turns the result back into protos. A handler replies once with onNext
 * and then onCompleted; if anything throws, it logs the error and reports it through
 * ProtoThrowableUtils.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.NetStatusProtoTransform;
import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusManagerService;
import com.lorbenex.polars.net.StatusRegisterResult;
import com.lorbenex.polars.proto.net.SetStatusRequest;
import com.lorbenex.polars.proto.net.StatusIdentityProto;
import com.lorbenex.polars.proto.net.StatusManagerConfigProto;
import com.lorbenex.polars.proto.net.StatusProto;
import com.lorbenex.polars.proto.net.StatusRegisterResultProto;
import com.lorbenex.polars.proto.net.StatusServiceGrpc;
import com.lorbenex.polars.protobuf.Empty;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MasterStatusServiceImpl extends StatusServiceGrpc.StatusServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterStatusServiceImpl.class);


    private final StatusManagerService service;

    public MasterStatusServiceImpl(StatusManagerService service) {
        this.service = service;
    }

    @Override
    public void register(Empty request, StreamObserver<StatusRegisterResultProto> responseObserver) {
        try {
            // Registration takes nothing from the request; the service creates the identity that
            // is sent back.
            StatusRegisterResult result = service.register();
            // Only the identity's uuid and the heartbeat interval are sent back. The other config
            // values, such as the heartbeat check limit and the check period, stay on the master.
            responseObserver.onNext(StatusRegisterResultProto.newBuilder()
                    .setId(StatusIdentityProto.newBuilder().setId(result.getIdentity().getUuid()).build())
                    .setConfig(StatusManagerConfigProto.newBuilder()
                            .setHeartBeatIntervalMs(result.getConfig().getHeartBeatIntervalMs()).build()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    @Override
    public void getStatus(StatusIdentityProto request, StreamObserver<StatusProto> responseObserver) {
        try {
            // The identity is rebuilt from the raw id string, so a worker only needs the uuid it
            // received at registration.
            Status status = service.getStatus(StatusIdentity.create(request.getId()));
            responseObserver.onNext(NetStatusProtoTransform.transform(status));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void setStatus(SetStatusRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // The request nests the id inside a StatusIdentityProto and carries the new status as
            // a proto; both are converted before the service is called.
            service.setStatus(StatusIdentity.create(request.getId().getId()), NetStatusProtoTransform.transform(request.getStatus()));
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
