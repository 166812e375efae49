/*
 * Cluster-mode block client that asks a master service which nodes match a selector and then talks
 * to the chosen worker over a per-node gRPC channel. Channels are built on first use from the
 * node's client-data address and cached by the full NodeRoleInfoProto. Append-result synchronizers
 * are cached the same way, and both caches are guarded by the instance lock. The overridden stub
 * factories give BlockClient blocking, future, streaming and operation stubs over these channels
 * and report the chosen node through a caller-supplied consumer. Master calls also cover
 * unregistering and unloading monitors and workers and looking up a worker's paired monitor.
 * Closing shuts the cached channels down.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.lake.NodeCloseCallback;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.lake.AppendResultSynchronizer;
import com.lorbenex.polars.client.lake.SimpleAppendResultCollector;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.net.AddressProtoUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressSet;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.master.MasterServiceGrpc;
import com.lorbenex.polars.server.operation.OperationServiceGrpc;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.WorkerServiceGrpc;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.tools.ResourceHandler;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.Deadline;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class ClusterBlockClient extends BlockClient {

    /**
     * Built over the inherited master channel and never used directly for calls; each call goes
     * through getMasterStubWithOptions to get a fresh deadline.
     */
    private final MasterServiceGrpc.MasterServiceBlockingStub masterStub;
    /**
     * Keys are whole protobuf messages, which compare by field values, so node info that differs
     * in any field, such as its address set, gets its own channel entry.
     */
    private Map<NodeRoleInfoProto, ManagedChannel> channels = new HashMap<>();
    /**
     * One synchronizer per node, created lazily and dropped from the map when its stream errors or
     * completes.
     */
    private Map<NodeRoleInfoProto, AppendResultSynchronizer> appendResultSynchronizers = new HashMap<>();

    /**
     * The master stub is built from the channel inherited from BlockClient, and the shutdown hook
     * for cached channels is registered right away.
     */
    public ClusterBlockClient(Config config, int port, ClientInterceptor... interceptors) {
        super(config, port, interceptors);
        this.masterStub = MasterServiceGrpc.newBlockingStub(channel);
        registerChannelsShutdown();
    }

    /**
     * Same setup as the other constructor, with resource handlers passed on to BlockClient.
     */
    public ClusterBlockClient(Config config, int port, ResourceHandler<Transaction, Long>[] resourceHandler, ClientInterceptor... interceptors){
        super(config,port,resourceHandler,interceptors);
        this.masterStub = MasterServiceGrpc.newBlockingStub(channel);
        registerChannelsShutdown();
    }

    private void registerChannelsShutdown() {
        // Registers shutdown of the cached channels on close.
        closer.register(() -> {
            // Channels are shut down one after another with up to 5 seconds each, so closing N
            // channels can block for up to 5×N seconds.
            for (ManagedChannel channel : this.channels.values()) {
                try {
                    channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is logged and restored; the remaining channels are shut down
                    // without waiting.
                    LOGGER.error(e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
            // Clearing the map after shutdown keeps the shut-down channels from being returned by
            // later lookups.
            this.channels.clear();
        });
    }

    /**
     * Deadline.after fixes an absolute point in time, so a new deadline of connectionTimeout
     * milliseconds is made for every call; a stub reused with an old deadline would fail once that
     * moment had passed.
     */
    private MasterServiceGrpc.MasterServiceBlockingStub getMasterStubWithOptions() {
        return masterStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    /**
     * Asks the master on every call, with no cache of the selection, and uses the first node in
     * the returned order; an empty list throws PolarsEmptyNodesBySelectorException. The master
     * round trip happens while the instance lock is held.
     */
    private synchronized Pair<NodeRoleInfoProto, ManagedChannel> getCachedChannel(NodeSelectorProto nodeSelector, Consumer<NodeRoleInfoProto> finalUsedRoleInfoConsumer) {
        List<NodeRoleInfoProto> nodesList = getNodesBySelector(nodeSelector);
        if (nodesList.isEmpty()) {
            throw new PolarsEmptyNodesBySelectorException();
        }
        NodeRoleInfoProto nodeRoleInfoProto = nodesList.get(0);
        ManagedChannel cachedChannelByNodeInfo = getCachedChannelByNodeInfo(nodeRoleInfoProto, finalUsedRoleInfoConsumer);
        return Pair.create(nodeRoleInfoProto, cachedChannelByNodeInfo);
    }

    /**
     * Builds and caches a channel the first time a node is seen; later calls with an equal
     * NodeRoleInfoProto reuse it.
     */
    private synchronized ManagedChannel getCachedChannelByNodeInfo(NodeRoleInfoProto nodeRoleInfoProto, Consumer<NodeRoleInfoProto> finalUsedRoleInfoConsumer) {
        if (!this.channels.containsKey(nodeRoleInfoProto)) {
            ClusterAddressSet clusterAddressSet = AddressProtoUtils.transformAddressSet(nodeRoleInfoProto.getAddressSet());
            Optional<ClusterAddress> clientData = clusterAddressSet.getConnectClientDataAddress();
            // A node without a client-data address fails here with IllegalArgumentException naming
            // its role, and nothing is cached.
            Preconditions.checkArgument(clientData.isPresent(), "The worker:[%s]", nodeRoleInfoProto.getSnapRoleId().getRoleName());
            // The channel carries the client's interceptors and takes its inbound message and
            // metadata limits from the config.
            ManagedChannel channel = ManagedChannelBuilder
                    .forAddress(clientData.get().getHost(), clientData.get().getPort())
                    .usePlaintext()
                    .intercept(interceptors)
                    .maxInboundMessageSize(config.getConnectionMaxMessageSize())
                    .maxInboundMetadataSize(config.getConnectionMaxMessageSize())
                    .build();

            this.channels.put(nodeRoleInfoProto, channel);
        }

        // The consumer is told the node on every call, whether the channel was cached or just
        // built, and it runs while the lock is held.
        finalUsedRoleInfoConsumer.accept(nodeRoleInfoProto);
        return this.channels.get(nodeRoleInfoProto);
    }

    /**
     * Variant for callers that do not need to know which node was chosen.
     */
    private synchronized Pair<NodeRoleInfoProto, ManagedChannel> getCachedChannel(NodeSelectorProto nodeSelector) {
        return getCachedChannel(nodeSelector, nodeRoleInfoProto -> {
        });
    }

    /**
     * Uncached master lookup with a per-call deadline; getCachedChannel uses it for node
     * selection.
     */
    public List<NodeRoleInfoProto> getNodesBySelector(NodeSelectorProto nodeSelector) {
        return getMasterStubWithOptions().getNodesBySelector(nodeSelector).getNodesList();
    }

    /**
     * Converts the relation node to its proto form and asks the master for the nodes that serve
     * it.
     */
    public List<NodeRoleInfoProto> getNodesByRelation(RelationNode relationNode) {
        return getMasterStubWithOptions().getNodesByRelationNode(API2Proto.transformNode(relationNode)).getNodesList();
    }

    @Override
    protected WorkerServiceGrpc.WorkerServiceBlockingStub getWorkerServiceBlockingStubByNodeSelector(NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        // Reports the chosen node wrapped in an Optional, then returns a blocking worker stub with
        // a fresh connectionTimeout deadline.
        return WorkerServiceGrpc.newBlockingStub((Channel) this.getCachedChannel(nodeSelector, nodeRoleInfoProto -> {
            finalUsedRoleInfoConsumer.accept(Optional.ofNullable(nodeRoleInfoProto));
        }).getValue()).withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    @Override
    protected WorkerServiceGrpc.WorkerServiceFutureStub getWorkerServiceFutureStubByNodeSelector(NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        // The consumer is first given Optional.empty() and then, once a node is chosen, that node,
        // so it sees two calls; if selection throws, it has only seen the empty value.
        finalUsedRoleInfoConsumer.accept(Optional.empty());
        return WorkerServiceGrpc.newFutureStub((Channel) this.getCachedChannel(nodeSelector, nodeRoleInfoProto -> {
            finalUsedRoleInfoConsumer.accept(Optional.ofNullable(nodeRoleInfoProto));
        }).getValue()).withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    @Override
    protected WorkerServiceStub getWorkerServiceStubByNodeSelector(NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        // The streaming stub gets no deadline, unlike the blocking and future stubs, and the
        // zero-copy flag comes from the config.
        return new WorkerServiceStub((Channel) this.getCachedChannel(nodeSelector, nodeRoleInfoProto -> {
            finalUsedRoleInfoConsumer.accept(Optional.ofNullable(nodeRoleInfoProto));
        }).getValue(), config.isUseConnectionZeroCopy());
    }

    @Override
    protected OperationServiceGrpc.OperationServiceBlockingStub getOperationServiceStubByNodeSelector(NodeSelectorProto nodeSelector, Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        return OperationServiceGrpc.newBlockingStub((Channel) this.getCachedChannel(nodeSelector, nodeRoleInfoProto -> {
            finalUsedRoleInfoConsumer.accept(Optional.ofNullable(nodeRoleInfoProto));
        }).getValue()).withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    @Override
    protected WorkerServiceStubWrapper getWorkerServiceBlockingStubWrapperByNodeSelector(NodeSelectorProto nodeSelectorProto) {
        // The wrapper keeps the chosen node info together with its channel and the timeout.
        Pair<NodeRoleInfoProto, ManagedChannel> cachedChannel = this.getCachedChannel(nodeSelectorProto);
        return new WorkerServiceStubWrapper(cachedChannel.getKey(), cachedChannel.getValue(), connectionTimeout);
    }

    @Override
    protected WorkerServiceStubWrapper getWorkerServiceBlockingStubByNodeInfo(NodeRoleInfoProto nodeRoleInfoProto) {
        // Skips the master lookup and connects straight to the given node, creating its channel if
        // needed.
        return new WorkerServiceStubWrapper(nodeRoleInfoProto, this.getCachedChannelByNodeInfo(nodeRoleInfoProto, n -> {
        }), connectionTimeout);
    }

    @Override
    protected synchronized AppendResultSynchronizer getAppendResultSynchronizerByNodeInfo(NodeRoleInfoProto nodeRoleInfoProto) {
        // Check and create run under the instance lock, so concurrent callers for the same node
        // get one shared synchronizer.
        AppendResultSynchronizer appendResultSynchronizer = this.appendResultSynchronizers.get(nodeRoleInfoProto);
        if (appendResultSynchronizer == null) {
            // Builds the synchronizer on the node's streaming worker stub with a fresh collector
            // and this client's connection id.
            appendResultSynchronizer = new AppendResultSynchronizer(this.getWorkerServiceBlockingStubByNodeInfo(nodeRoleInfoProto).getWorkerServiceStub(),
                    new SimpleAppendResultCollector(),
                    getConnectionId(),
                    new NodeCloseCallback() {
                        @Override
                        public void onError(Throwable t) {
                            LOGGER.error("One appendResultSynchronizer shut down, node info : " + nodeRoleInfoProto, t);
                            removeAndCloseAppendResultSynchronizer(nodeRoleInfoProto);
                        }

                        @Override
                        public void onCompleted() {
                            LOGGER.error("One appendResultSynchronizer complete, node info : " + nodeRoleInfoProto);
                            removeAndCloseAppendResultSynchronizer(nodeRoleInfoProto);
                        }
                    });
            // Started before it is cached, so if start throws, nothing is stored and the next call
            // tries again.
            appendResultSynchronizer.start(config.getAppendResultSynchronizerStartWaitTime());
            this.appendResultSynchronizers.put(nodeRoleInfoProto, appendResultSynchronizer);
        }
        return appendResultSynchronizer;
    }

    private synchronized AppendResultSynchronizer removeAppendResultSynchronizer(NodeRoleInfoProto nodeRoleInfoProto) {
        return this.appendResultSynchronizers.remove(nodeRoleInfoProto);
    }

    /**
     * Removes before closing so that no caller can obtain a synchronizer that is being closed; an
     * IOException from close is only logged.
     */
    private synchronized void removeAndCloseAppendResultSynchronizer(NodeRoleInfoProto nodeRoleInfoProto) {
        AppendResultSynchronizer needRemove = this.removeAppendResultSynchronizer(nodeRoleInfoProto);
        if (needRemove != null) {
            try {
                needRemove.close();
            } catch (IOException e) {
                LOGGER.error("Lake base operation close failed", e);
            }
        }
    }

    /**
     * checkNotNull rejects a null id or role name before any RPC is sent; the version identifies
     * which snapshot of the role is meant.
     */
    public void unregisterMonitor(String id, String roleName, long version) {
        getMasterStubWithOptions().unregisterMonitor(NodeSnapRoleIdentityProto.newBuilder()
                .setId(Preconditions.checkNotNull(id))
                .setRoleName(Preconditions.checkNotNull(roleName))
                .setVersion(version)
                .build());
    }

    /**
     * Same identity rules as unregisterMonitor, sent to the worker endpoint.
     */
    public void unregisterWorker(String id, String roleName, long version) {
        getMasterStubWithOptions().unregisterWorker(NodeSnapRoleIdentityProto.newBuilder()
                .setId(Preconditions.checkNotNull(id))
                .setRoleName(Preconditions.checkNotNull(roleName))
                .setVersion(version)
                .build());
    }

    /**
     * Builds the same id, role name and version identity and sends it to the unload endpoint for
     * monitors.
     */
    public void unloadMonitor(String id, String roleName, long version) {
        getMasterStubWithOptions().unloadMonitor(NodeSnapRoleIdentityProto.newBuilder()
                .setId(Preconditions.checkNotNull(id))
                .setRoleName(Preconditions.checkNotNull(roleName))
                .setVersion(version)
                .build());
    }

    /**
     * Same identity rules as the other master calls, sent to the unload endpoint for workers.
     */
    public void unloadWorker(String id, String roleName, long version) {
        getMasterStubWithOptions().unloadWorker(NodeSnapRoleIdentityProto.newBuilder()
                .setId(Preconditions.checkNotNull(id))
                .setRoleName(Preconditions.checkNotNull(roleName))
                .setVersion(version)
                .build());
    }

    /**
     * Identifies the worker by id and role name only, with no version, and returns the monitor
     * identity the master pairs with it.
     */
    public NodeSnapRoleIdentityProto getPairMonitor(String workerId, String workerRoleName) {
        return getMasterStubWithOptions().getWorkerPairsMonitor(NodeRoleIdentityProto.newBuilder()
                .setId(Preconditions.checkNotNull(workerId))
                .setRoleName(Preconditions.checkNotNull(workerRoleName))
                .build());
    }
}
