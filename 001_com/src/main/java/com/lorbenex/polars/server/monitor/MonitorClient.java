/*
 * Blocking gRPC client for the local worker monitor service. Each call gets its own deadline,
 * connectionTimeout milliseconds from the moment it is made, so an unresponsive monitor makes the
 * call fail rather than hang. Error handling differs per method: startWorker converts status
 * exceptions through ProtoThrowableUtils, stopWorker turns any failure into false, and the rest
 * let gRPC exceptions reach the caller. close shuts down the channel.
 */
package com.lorbenex.polars.server.monitor;

import com.lorbenex.polars.AutoCloseableBeforeShutDown;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int64Value;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorClient extends AutoCloseableBeforeShutDown {
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorClient.class);
    private static final long DEFAULT_CONNECTION_TIMEOUT_MS = 60 * 1000L;
    private final LocalWorkerMonitorServiceGrpc.LocalWorkerMonitorServiceBlockingStub monitorStub;
    private final long connectionTimeout;

    private ManagedChannel channel;

    /**
     * Plaintext channel; the size limits cap inbound messages and metadata, and the timeout
     * becomes each call's deadline.
     */
    public MonitorClient(String ip, int port, int maxMessageSize, int maxMetaSize, long connectionTimeout) {
        this.channel = ManagedChannelBuilder.forAddress(ip, port).usePlaintext().maxInboundMessageSize(maxMessageSize).maxInboundMetadataSize(maxMetaSize).build();
        this.connectionTimeout = connectionTimeout;
        this.monitorStub = LocalWorkerMonitorServiceGrpc.newBlockingStub(this.channel);
    }

    public MonitorClient(String ip, int port) {
        this.channel = ManagedChannelBuilder.forAddress(ip, port).usePlaintext().build();
        this.connectionTimeout = DEFAULT_CONNECTION_TIMEOUT_MS;
        this.monitorStub = LocalWorkerMonitorServiceGrpc.newBlockingStub(this.channel);
    }


    public NodeRoleInfoProto startWorker() {
        try {
            return this.getStubWithOptions().startWorker(Empty.getDefaultInstance());
        } catch (StatusRuntimeException t) {
            throw ProtoThrowableUtils.captureException(t);
        }
    }

    /**
     * The 10 seconds is the time the monitor waits for the worker. It must stay below the
     * deadline, 60 s by default, or the call times out before the monitor answers.
     */
    public boolean stopWorker() {
        return this.stopWorker(TimeUnit.SECONDS.toMillis(10));
    }

    /**
     * False covers both a worker still alive after the wait and a monitor that could not be
     * reached or answered with an error.
     */
    public boolean stopWorker(long waitWorkerStopMillisecond) {
        try {
            return this.getStubWithOptions().stopWorker(Int64Value.of(waitWorkerStopMillisecond)).getValue();
        } catch (Throwable t) {
            LOGGER.warn("node is unavailable, maybe it is stopped or not started");
        }
        return false;
    }

    public void ensureWorkerStopAndReportMaster() throws Exception{
        this.ensureWorkerStopAndReportMaster(TimeUnit.SECONDS.toMillis(10));
    }

    public void ensureWorkerStopAndReportMaster(long waitWorkerStopMillisecond) throws Exception {
        this.getStubWithOptions().ensureWorkerStopAndReportMaster(Int64Value.of(waitWorkerStopMillisecond));
    }

    public void destroyWorker() throws Exception{
        this.getStubWithOptions().destroyWorker(Empty.getDefaultInstance());
    }

    public NodeRoleInfoProto getWorkerInfo() {
        return this.getStubWithOptions().getWorkerInfo(Empty.getDefaultInstance());
    }

    /**
     * Converted by enum name, so ServerStatus needs constants named LEISURE and TERMINATED, or
     * valueOf throws IllegalArgumentException.
     */
    public ServerStatus getWorkerStatus() {
        return ServerStatus.valueOf(this.getStubWithOptions().getWorkerStatus(Empty.getDefaultInstance()).getStatus().name());
    }

    /**
     * withDeadline returns a new stub, so the shared stub stays unchanged and each call's deadline
     * starts when that call is made.
     */
    private LocalWorkerMonitorServiceGrpc.LocalWorkerMonitorServiceBlockingStub getStubWithOptions() {
        return this.monitorStub.withDeadline(Deadline.after(this.connectionTimeout, TimeUnit.MILLISECONDS));
    }

    /**
     * Waits up to 5 seconds for the channel to end. The field is cleared only when the wait
     * completes, so a repeat close after an interrupt shuts the channel down again. The interrupt
     * flag is restored for the caller.
     */
    @Override
    public synchronized void close() {
        super.close();
        if (this.channel != null) {
            try {
                this.channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
                this.channel = null;
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }
}
