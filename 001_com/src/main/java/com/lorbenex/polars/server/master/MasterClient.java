/*
 * Holds one plaintext gRPC channel to a master and a blocking stub on that channel. Each method
 * turns its argument into a proto with Server2Proto, makes one blocking call and turns the reply
 * back with Proto2Server. The worker and monitor lookups return empty when the reply's present
 * flag is unset. close stops the channel in two steps: first gracefully, then by force.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.Closeable;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Asks a master over its gRPC service for the state of the master and of its workers and
 * monitors. Closing the client shuts its channel down.
 */
public class MasterClient implements Closeable {
    private final ManagedChannel channel;
    private final MasterServiceGrpc.MasterServiceBlockingStub stub;

    public MasterClient(String host, int port) {
        // usePlaintext sends calls without TLS, and the stub built on the channel blocks the
        // calling thread until the master answers.
        this.channel = ManagedChannelBuilder.forAddress(host, port).usePlaintext().build();
        this.stub = MasterServiceGrpc.newBlockingStub(channel);
    }

    /**
     * The master signals an absent worker through the present flag of the reply, not through an
     * error, and that case gives Optional.empty.
     */
    public Optional<WorkerState> getWorkerState(SnapRoleIdentity worker) {
        WorkerStateProto proto = stub.getWorkerStateBySnap(Server2Proto.transformSnapRoleIdentity(worker));
        return proto.getPresent() ? Optional.of(Proto2Server.convert(proto)) : Optional.empty();
    }

    /**
     * This is the same lookup keyed by the plain role identity, and it goes through a separate
     * RPC.
     */
    public Optional<WorkerState> getWorkerState(RoleIdentity worker) {
        WorkerStateProto proto = stub.getWorkerState(Server2Proto.transformRoleIdentity(worker));
        return proto.getPresent() ? Optional.of(Proto2Server.convert(proto)) : Optional.empty();
    }

    public Optional<MonitorState> getMonitorState(SnapRoleIdentity monitor) {
        MonitorStateProto proto = stub.getMonitorStateBySnap(Server2Proto.transformSnapRoleIdentity(monitor));
        return proto.getPresent() ? Optional.of(Proto2Server.convert(proto)) : Optional.empty();
    }

    public Optional<MonitorState> getMonitorState(RoleIdentity monitor) {
        MonitorStateProto proto = stub.getMonitorState(Server2Proto.transformRoleIdentity(monitor));
        return proto.getPresent() ? Optional.of(Proto2Server.convert(proto)) : Optional.empty();
    }

    public MasterState getMasterState() {
        return Proto2Server.convert(stub.getMasterState(Empty.getDefaultInstance()));
    }

    /**
     * No reply is read, so an error from the master reaches the caller only as an exception from
     * the stub.
     */
    public void unregisterMonitor(SnapRoleIdentity monitor) {
        stub.unregisterMonitor(Server2Proto.transformSnapRoleIdentity(monitor));
    }

    @Override
    public void close() {
        // The graceful shutdown lets in-flight calls finish. If they have not ended within 5
        // seconds, shutdownNow cancels them.
        channel.shutdown();
        try {
            if (!channel.awaitTermination(5, TimeUnit.SECONDS)) {
                channel.shutdownNow();
            }
        } catch (InterruptedException e) {
            // When interrupted while waiting, the client forces the channel closed and sets the
            // interrupt flag again, so callers up the stack still see it.
            channel.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
