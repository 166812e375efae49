/*
 * Builds per-path delete, output and input channels that fan out to each known sync node except
 * this one. Each open call walks the node manager's current channels, wraps each remote node's
 * gRPC channel in a blocking stub and a per-node channel object, and combines them in a compound.
 * The node manager is registered with this object's closer, so closing this manager closes it too;
 * no node list is kept here.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.optimize.OptimizeOptions;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.server.GrpcSyncChannelDeleter;
import com.lorbenex.polars.ubs.store.sync.server.GrpcSyncChannelInput;
import com.lorbenex.polars.ubs.store.sync.server.GrpcSyncChannelOutput;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 只知道只有哪些服务节点即可
 */
public class SimpleSyncChannelManager extends BaseCloseable implements SyncChannelManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSyncChannelManager.class);
    private final SyncNodeManager syncNodeManager;
    private final OptimizeOptions optimizeOptions;
    private final NodeIdentity self;

    /**
     * Nothing to start; channels are created on demand by the open calls.
     */
    @Override
    protected void start0() {
    }

    public SimpleSyncChannelManager(SyncNodeManager syncNodeManager, NodeIdentity self) {
        // Uses OptimizeOptions.DEFAULT; within this class the options only set the parallel chunk
        // size of opened outputs.
        this(syncNodeManager, self, OptimizeOptions.DEFAULT);
    }

    public SimpleSyncChannelManager(SyncNodeManager syncNodeManager, NodeIdentity self, OptimizeOptions optimizeOptions) {
        // Ownership of the node manager passes here: it is closed along with this object.
        this.syncNodeManager = closer.register(syncNodeManager);
        this.optimizeOptions = optimizeOptions;
        this.self = self;
    }

    /**
     * Test hook that registers a node and channel directly; later open calls include that node.
     */
    @VisibleForTesting
    public void addNode(NodeIdentity nodeIdentity, ManagedChannel channel) {
        syncNodeManager.addNode(nodeIdentity, channel);
    }

    @Override
    public SyncNodeManager getSyncNodeManager() {
        return syncNodeManager;
    }

    public Map<NodeIdentity, ClusterAddress> getCachedNodeInfos() {
        return syncNodeManager.getAllAddress();
    }

    @Override
    public SyncChannelDelete openDelete(XPath path) {
        List<SyncChannelDelete> deletes = new ArrayList<>();
        // Self is skipped since syncing to this node is not needed; with no other nodes the
        // compound holds no deleters and each delete on it does nothing.
        for (Iterator<Map.Entry<NodeIdentity, ManagedChannel>> iterator = syncNodeManager.getAllChannel().entrySet().stream().iterator(); iterator.hasNext(); ) { //同步不需要到自己
            Map.Entry<NodeIdentity, ManagedChannel> next = iterator.next();
            if (Objects.equals(next.getKey(), self)) {
                continue;
            }
            // A fresh blocking stub is built per node on every open call.
            deletes.add(new GrpcSyncChannelDeleter(SyncDataServiceGrpc.newBlockingStub(next.getValue()), path, next.getKey(), self));
        }

        return new SyncChannelDelete.CompoundDelete(path, deletes.toArray(new SyncChannelDelete[0]));
    }

    @Override
    public SyncChannelOutput openOutput(XPath path) {
        List<SyncChannelOutput> outputs = new ArrayList<>();
        for (Iterator<Map.Entry<NodeIdentity, ManagedChannel>> iterator = syncNodeManager.getAllChannel().entrySet().stream().iterator(); iterator.hasNext(); ) { //同步不需要到自己
            Map.Entry<NodeIdentity, ManagedChannel> next = iterator.next();
            if (Objects.equals(next.getKey(), self)) {
                continue;
            }
            outputs.add(new GrpcSyncChannelOutput(SyncDataServiceGrpc.newBlockingStub(next.getValue()), path, next.getKey(), self));
        }

        // Chunk parallel size comes from the options given at construction.
        return SyncChannelOutput.createCompound(path, optimizeOptions.getChunkParallelSize(), outputs.toArray(new SyncChannelOutput[0]));
    }

    @Override
    public SyncChannelInput openInput(XPath path) {
        List<SyncChannelInput> inputs = new ArrayList<>();
        for (Iterator<Map.Entry<NodeIdentity, ManagedChannel>> iterator = syncNodeManager.getAllChannel().entrySet().stream().iterator(); iterator.hasNext(); ) { //同步不需要到自己
            Map.Entry<NodeIdentity, ManagedChannel> next = iterator.next();
            if (Objects.equals(next.getKey(), self)) {
                continue;
            }
            // Argument order differs from the deleter and output constructors: node ids come
            // before the stub and path.
            inputs.add(new GrpcSyncChannelInput(next.getKey(), self, SyncDataServiceGrpc.newBlockingStub(next.getValue()), path));
        }

        // Input order follows the node manager's map iteration, which decides which node the
        // compound tries first.
        return SyncChannelInput.createCompound(path, inputs.toArray(new SyncChannelInput[0]));
    }
}
