/*
 * gRPC service that takes memory-tracking calls and passes each to a MasterMemoryManager: current
 * size reports, area releases and area registrations. Every handler calls the manager, then sends
 * one Empty reply and completes the stream. If anything throws, it logs the error and hands it to
 * ProtoThrowableUtils.onError, so the client gets an error rather than a reply. For registration,
 * the request's role identity fields are first turned into a SnapRoleIdentity.
 */
package com.lorbenex.polars.space.mem.client;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.task.rpc.TaskInfoMetaMasterImpl;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.mem.MemTracking;
import com.lorbenex.polars.proto.mem.MemoryMetaServiceGrpc;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.space.mem.MasterMemoryManager;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryMetaServiceImpl extends MemoryMetaServiceGrpc.MemoryMetaServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskInfoMetaMasterImpl.class);

    /**
     * One prebuilt Empty message is reused for every reply, since protobuf messages cannot be
     * changed once built.
     */
    private final Empty empty = Empty.newBuilder().build();

    private final MasterMemoryManager masterMemoryManager;

    public MemoryMetaServiceImpl(MasterMemoryManager masterMemoryManager) {
        this.masterMemoryManager = masterMemoryManager;
    }

    @Override
    public void reportCurrentMem(MemTracking.CurrentMemInfo request, StreamObserver<Empty> responseObserver) {
        try {
            masterMemoryManager.recordCurMem(request.getName(), request.getCurMem());
            // gRPC unary calls need exactly one onNext followed by onCompleted, in this order.
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void releaseMemArea(Value request, StreamObserver<Empty> responseObserver) {
        try {
            // The string value of the request is the name of the area to release.
            masterMemoryManager.releaseMemArea(request.getStringValue());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void registerMemArea(MemTracking.RegisterRequestProto request, StreamObserver<Empty> responseObserver) {
        try {
            MemTracking.SnapRoleIdentityProto snapRoleIdentityProto = request.getSnapRoleIdentity();
            // Arguments go in the order uuid, version, role name.
            SnapRoleIdentity snapRoleIdentity = SnapRoleIdentity.create(
                    snapRoleIdentityProto.getUuid(),
                    snapRoleIdentityProto.getVersion(),
                    snapRoleIdentityProto.getRoleName()
            );
            // Passes both the area name and the name of the resource space it belongs to.
            masterMemoryManager.registerMemArea(snapRoleIdentity, request.getMemAreaName(), request.getResourceSpaceName());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
