/*
 * Blocking gRPC client for the status service. It converts the domain StatusIdentity and Status to
 * their proto forms, sends the call and converts any reply back. Each call blocks the caller until
 * the server answers or the call fails.
 */
package com.lorbenex.polars.net.client;

import com.lorbenex.polars.net.NetStatusProtoTransform;
import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.proto.net.StatusChangeRequest;
import com.lorbenex.polars.proto.net.StatusIdentityProto;
import com.lorbenex.polars.proto.net.StatusProto;
import com.lorbenex.polars.proto.net.StatusServiceGrpc;

import io.grpc.ManagedChannel;

public class StatusClient {
    private final StatusServiceGrpc.StatusServiceBlockingStub blockingStub;

    /**
     * Private, so instances are built only through create from a channel.
     */
    private StatusClient(StatusServiceGrpc.StatusServiceBlockingStub blockingStub) {
        this.blockingStub = blockingStub;
    }

    public static StatusClient create(final ManagedChannel channel) {
        return new StatusClient(StatusServiceGrpc.newBlockingStub(channel));
    }

    public Status getStatus(StatusIdentity identity) {
        StatusProto status = blockingStub.getStatus(StatusIdentityProto.newBuilder().setId(identity.getUuid()).build());
        return NetStatusProtoTransform.transform(status);
    }

    public void statusChange(StatusIdentity identity, Status from, Status to) {
        // The reply is discarded, so only a failed call, which the blocking stub raises as an
        // exception, tells the caller anything.
        blockingStub.statusChange(StatusChangeRequest.newBuilder().setId(StatusIdentityProto.newBuilder().setId(identity.getUuid()).build())
                .setFrom(NetStatusProtoTransform.transform(from))
                .setTo(NetStatusProtoTransform.transform(to))
                .build());
    }

}
