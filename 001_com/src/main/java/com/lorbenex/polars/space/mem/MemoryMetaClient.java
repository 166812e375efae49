/*
 * Worker-side gRPC client that sends memory-area events to the memory meta service, always tagged
 * with this worker's identity. create builds a future stub and a blocking stub on the same channel
 * and turns the SnapRoleIdentity into a proto once. Current-size reports go out without waiting.
 * Registration and release use the blocking stub, so they wait for the reply.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.proto.mem.MemTracking;
import com.lorbenex.polars.proto.mem.MemoryMetaServiceGrpc;
import com.lorbenex.polars.protobuf.Value;

import io.grpc.ManagedChannel;

public class MemoryMetaClient {

    /**
     * Used only by reportCurMem, so reporting does not block the caller.
     */
    private final MemoryMetaServiceGrpc.MemoryMetaServiceFutureStub memoryMetaServiceFutureStub;
    /**
     * Used for registration and release; a failed blocking call throws a StatusRuntimeException to
     * the caller.
     */
    private final MemoryMetaServiceGrpc.MemoryMetaServiceBlockingStub memoryMetaServiceBlockingStub;

    private final MemTracking.SnapRoleIdentityProto snapRoleIdentityProto;

    private MemoryMetaClient(MemoryMetaServiceGrpc.MemoryMetaServiceFutureStub memoryMetaServiceFutureStub,
                             MemoryMetaServiceGrpc.MemoryMetaServiceBlockingStub memoryMetaServiceBlockingStub,
                             MemTracking.SnapRoleIdentityProto snapRoleIdentityProto) {
        this.memoryMetaServiceFutureStub = memoryMetaServiceFutureStub;

        this.memoryMetaServiceBlockingStub = memoryMetaServiceBlockingStub;
        // Built once in create and attached to every registration request.
        this.snapRoleIdentityProto = snapRoleIdentityProto;
    }

    public static MemoryMetaClient create(ManagedChannel channel, SnapRoleIdentity snapRoleIdentity) {
        return new MemoryMetaClient(
                MemoryMetaServiceGrpc.newFutureStub(channel),
                MemoryMetaServiceGrpc.newBlockingStub(channel),
                MemTracking.SnapRoleIdentityProto.newBuilder()
                        .setUuid(snapRoleIdentity.getUuid())
                        .setVersion(snapRoleIdentity.getVersion())
                        .setRoleName(snapRoleIdentity.getRoleName())
                        .build());
    }

    public void reportCurMem(String name, long curMem) {
        // The returned future is dropped, so the caller sees neither a result nor an error for
        // this report.
        memoryMetaServiceFutureStub.reportCurrentMem(MemTracking.CurrentMemInfo.newBuilder()
                .setName(name)
                .setCurMem(curMem)
                .build());
    }

    public void releaseMem(String name) {
        memoryMetaServiceBlockingStub.releaseMemArea(Value.newBuilder().setStringValue(name)
                .build());
    }

    public void registerMemArea(String name, String resourceSpaceName) {
        // The fields match MasterMemoryManager.registerMemArea: node identity, area name and
        // resource space name.
        memoryMetaServiceBlockingStub.registerMemArea(MemTracking.RegisterRequestProto.newBuilder()
                .setMemAreaName(name)
                .setResourceSpaceName(resourceSpaceName)
                .setSnapRoleIdentity(this.snapRoleIdentityProto)
                .build());
    }
}
