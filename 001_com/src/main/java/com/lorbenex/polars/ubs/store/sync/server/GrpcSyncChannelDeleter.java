/*
 * Holds a deleter registration on one path with the sync data service and forwards chunk removal
 * and existence checks to it over blocking gRPC calls. The constructor registers self at once and
 * hands the matching release to the inherited closer, so the registration lasts as long as the
 * object. delete and contains send the path and chunk id, and getTarget reports the remote node
 * rather than self.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.proto.ChunkDataExistResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncApplyPathResource;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the SyncChannelDelete from the sync package, not the empty interface of the same name
 * in this server package.
 */
public class GrpcSyncChannelDeleter extends BaseCloseable implements com.lorbenex.polars.ubs.store.sync.SyncChannelDelete {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcSyncChannelDeleter.class);
    private final SyncDataServiceGrpc.SyncDataServiceBlockingStub stub;
    private final XPath path;
    private final NodeIdentity nodeIdentity;
    private final NodeIdentity self;

    public GrpcSyncChannelDeleter(SyncDataServiceGrpc.SyncDataServiceBlockingStub stub, XPath path, NodeIdentity nodeIdentity, NodeIdentity self) {
        this.stub = stub;
        this.path = path;
        this.nodeIdentity = nodeIdentity;
        this.self = self;
        // Unlike the input and output channels, this constructor does not catch a failure from
        // applyDeleter, so the error leaves the constructor before any release is registered.
        apply(this.self);
        closer.register(() -> release(self));
    }

    @Override
    protected void start0() {

    }

    @Override
    public void delete(long chunkId, boolean forcePersist) {
        stub.removeChunkData(SyncChunkDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).setForce(forcePersist).build());
    }

    @Override
    public boolean contains(long chunkId) {
        ChunkDataExistResponse chunkDataExist = stub.isChunkDataExist(SyncChunkDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).build());
        return chunkDataExist.getExist();
    }

    @Override
    public NodeIdentity[] getTarget() {
        return new NodeIdentity[]{nodeIdentity};
    }

    public void apply(NodeIdentity identity){
        stub.applyDeleter(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
    }

    public void release(NodeIdentity identity){
        stub.releaseDeleter(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
    }
}
