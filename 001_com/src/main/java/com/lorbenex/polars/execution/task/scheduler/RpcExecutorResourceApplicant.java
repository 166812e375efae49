/*
 * Reserves and releases executors through a gRPC resource-check service over one channel.
 * applyExecutor makes a blocking call bounded by connectTimeout milliseconds and returns the
 * service's boolean answer, while releaseExecutor sends an asynchronous request and only logs
 * failures. Each request carries the resource space name and an executor size of one.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.proto.task.ResourceCheckServiceGrpc;
import com.lorbenex.polars.proto.task.ResourceChecker;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcExecutorResourceApplicant implements ExecutorResourceApplicant {

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcExecutorResourceApplicant.class);

    private final ResourceCheckServiceGrpc.ResourceCheckServiceBlockingStub blockingStub;

    private final ResourceCheckServiceGrpc.ResourceCheckServiceFutureStub futureStub;

    /**
     * Deadline in milliseconds applied to each apply call.
     */
    private final long connectTimeout;

    private RpcExecutorResourceApplicant(ManagedChannel channel, long connectTimeout) {
        this.connectTimeout = connectTimeout;
        this.blockingStub = ResourceCheckServiceGrpc.newBlockingStub(channel);
        this.futureStub = ResourceCheckServiceGrpc.newFutureStub(channel);
    }

    public static RpcExecutorResourceApplicant create(ManagedChannel channel, long connectTimeout) {
        return new RpcExecutorResourceApplicant(channel, connectTimeout);
    }

    @Override
    public boolean applyExecutor(String resourceSpaceName, int nums) {
        // deadline is computed per call so it does not expire for the stub's whole lifetime
        return blockingStub.withDeadlineAfter(connectTimeout, TimeUnit.MILLISECONDS).applyExecutor(
                ResourceChecker.ExecutorResourceProto.newBuilder().setResName(resourceSpaceName).setExecutorSize(1).build()
        ).getBoolValue();
    }

    @Override
    public void releaseExecutor(String resourceSpaceName, int nums) {
        // Does not wait for the remote side; a failed release is logged when the call ends.
        ListenableFuture<Empty> future = futureStub.releaseExecutor(
                ResourceChecker.ExecutorResourceProto.newBuilder().setResName(resourceSpaceName).setExecutorSize(1).build()
        );
        // The listener runs only once the call has finished, so get returns at once and serves
        // only to surface a failure. directExecutor runs the listener on the thread that completes
        // the call.
        future.addListener(() -> {
            try {
                future.get();
            } catch (Exception e) {
                LOGGER.error("Release executor of resource space:[{}] failed", resourceSpaceName, e);
            }
        }, MoreExecutors.directExecutor());
    }
}
