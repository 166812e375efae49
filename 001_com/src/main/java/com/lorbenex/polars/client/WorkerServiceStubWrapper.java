/*
 * Holds a channel to a worker, that worker's role info (which may be null), and a deadline length,
 * and creates worker-service stubs on request. Each blocking stub is built fresh with a deadline
 * deadlineTime milliseconds after the getter call, while the async stub carries no deadline.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.server.worker.WorkerServiceGrpc;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * [ workerServiceBlockingStub, workerServiceStub, Optional(nodeRoleInfoProto) ]
 */
public class WorkerServiceStubWrapper {

    private final NodeRoleInfoProto nodeRoleInfoProto;
    private final ManagedChannel channel;
    private final long deadlineTime;

    public WorkerServiceStubWrapper(NodeRoleInfoProto nodeRoleInfoProto, ManagedChannel channel, long deadlineTime) {
        this.nodeRoleInfoProto = nodeRoleInfoProto;
        this.channel = channel;
        this.deadlineTime = deadlineTime;
    }

    public WorkerServiceGrpc.WorkerServiceBlockingStub getWorkerServiceBlockingStub() {
        // Call this right before the request, because the deadline clock starts when the stub is
        // created.
        return WorkerServiceGrpc.newBlockingStub(this.channel).withDeadline(Deadline.after(deadlineTime, TimeUnit.MILLISECONDS));
    }

    public WorkerServiceGrpc.WorkerServiceStub getWorkerServiceStub() {
        return WorkerServiceGrpc.newStub(this.channel);
    }

    public Optional<NodeRoleInfoProto> getNodeRoleInfoProto() {
        // The stored role info may be null, which this returns as an empty Optional.
        return Optional.ofNullable(this.nodeRoleInfoProto);
    }

}
