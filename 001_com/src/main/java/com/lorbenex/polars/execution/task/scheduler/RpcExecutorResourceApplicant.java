package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.proto.task.ResourceCheckServiceGrpc;
import com.lorbenex.polars.proto.task.ResourceChecker;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * Asks a remote resource checker over gRPC for executors.
 */
public class RpcExecutorResourceApplicant implements ExecutorResourceApplicant {

    private final ResourceCheckServiceGrpc.ResourceCheckServiceBlockingStub blockingStub;

    private final ResourceCheckServiceGrpc.ResourceCheckServiceFutureStub futureStub;

    /**
     * Used as a per-call deadline in milliseconds.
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
        // Fire-and-forget: the returned future is dropped, so a failed release is never seen here.
        futureStub.releaseExecutor(
                ResourceChecker.ExecutorResourceProto.newBuilder().setResName(resourceSpaceName).setExecutorSize(1).build()
        );
    }
}
