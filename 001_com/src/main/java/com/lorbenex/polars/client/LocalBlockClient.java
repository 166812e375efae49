/*
 * Provides a BlockClient for a server on the local machine: every node-selector lookup resolves to
 * the one channel the superclass opened from config and port. The selector argument is ignored,
 * the role-info consumer is always given an empty Optional, and lookups by node info throw
 * UnsupportedOperationException. The stubs are created once in the constructors. The blocking,
 * future and operation stubs get a fresh deadline of connectionTimeout milliseconds on each
 * lookup, measured from that moment. With connectionTimeout 3000, a call made through a stub from
 * one lookup must finish within 3 s of that lookup. The streaming stub is returned as built.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.client.lake.AppendResultSynchronizer;
import com.lorbenex.polars.server.operation.OperationServiceGrpc;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.WorkerServiceGrpc;
import com.lorbenex.polars.spi.tools.ResourceHandler;

import io.grpc.ClientInterceptor;
import io.grpc.Deadline;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class LocalBlockClient extends BlockClient {

    private final WorkerServiceGrpc.WorkerServiceBlockingStub dataBlockingStub;
    private final WorkerServiceGrpc.WorkerServiceFutureStub futureStub;
    /**
     * Wrapper streaming stub over the same channel, built with the zero-copy flag read from
     * config.
     */
    private final BlockClient.WorkerServiceStub dataStub;
    private OperationServiceGrpc.OperationServiceBlockingStub operationBlockingStub;

    public LocalBlockClient(Config config, int port, ClientInterceptor... interceptors) {
        super(config, port, interceptors);
        dataBlockingStub = WorkerServiceGrpc.newBlockingStub(channel);
        futureStub = WorkerServiceGrpc.newFutureStub(channel);
        dataStub = new BlockClient.WorkerServiceStub(channel, config.isUseConnectionZeroCopy());
        operationBlockingStub = OperationServiceGrpc.newBlockingStub(channel);
    }

    /**
     * Forwards resource handlers to the superclass. OrphanTransactionTracker matches this element
     * type.
     */
    public LocalBlockClient(Config config, int port,
                            ResourceHandler<Transaction, Long>[] resourceHandlers, ClientInterceptor... interceptors) {
        super(config, port, resourceHandlers, interceptors);
        dataBlockingStub = WorkerServiceGrpc.newBlockingStub(channel);
        futureStub = WorkerServiceGrpc.newFutureStub(channel);
        dataStub = new BlockClient.WorkerServiceStub(channel, config.isUseConnectionZeroCopy());
        operationBlockingStub = OperationServiceGrpc.newBlockingStub(channel);
    }


    @Override
    protected WorkerServiceGrpc.WorkerServiceBlockingStub getWorkerServiceBlockingStubByNodeSelector(
            NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        // There is no chosen remote node to report, so callers always receive Optional.empty().
        finalUsedRoleInfoConsumer.accept(Optional.empty());
        return dataBlockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    @Override
    protected WorkerServiceGrpc.WorkerServiceFutureStub getWorkerServiceFutureStubByNodeSelector(
            NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        finalUsedRoleInfoConsumer.accept(Optional.empty());
        return futureStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    @Override
    protected BlockClient.WorkerServiceStub getWorkerServiceStubByNodeSelector(
            NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        finalUsedRoleInfoConsumer.accept(Optional.empty());
        // Unlike the other lookups, this stub is returned with no deadline attached.
        return dataStub;
    }

    @Override
    protected OperationServiceGrpc.OperationServiceBlockingStub getOperationServiceStubByNodeSelector(
            NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        finalUsedRoleInfoConsumer.accept(Optional.empty());
        return operationBlockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    /**
     * local client 下
     * working node 就是本机
     * 所以这里获取到的都是本地 grpc channel
     * node info 直接传 null
     */
    @Override
    protected WorkerServiceStubWrapper getWorkerServiceBlockingStubWrapperByNodeSelector(NodeSelectorProto nodeSelectorProto) {
        // A new wrapper is built on every call, with null node info and the shared local channel.
        return new WorkerServiceStubWrapper(null, channel, connectionTimeout);
    }

    @Override
    protected WorkerServiceStubWrapper getWorkerServiceBlockingStubByNodeInfo(NodeRoleInfoProto nodeRoleInfoProto) {
        throw new UnsupportedOperationException("Local block client can't support getWorkerServiceBlockingStubByNodeInfo");
    }

    @Override
    protected AppendResultSynchronizer getAppendResultSynchronizerByNodeInfo(NodeRoleInfoProto nodeRoleInfoProto) {
        throw new UnsupportedOperationException("Local block client can't support getWorkerServiceBlockingStubByNodeInfo");
    }
}
