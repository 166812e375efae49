/*
 * Reads chunk data for one path from a remote node through the sync data service's blocking gRPC
 * stub. Construction registers self as a reader of the path and hands the release to the inherited
 * closer; both calls only log on failure. readToHeap copies a returned chunk into the caller's
 * buffer and replaces the buffer when it is too small. contains asks the service whether a chunk
 * exists.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.sync.SyncChannelInput;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.proto.ChunkDataExistResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncApplyPathResource;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkData;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcSyncChannelInput extends BaseCloseable implements SyncChannelInput {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcSyncChannelInput.class);
    private final SyncDataServiceGrpc.SyncDataServiceBlockingStub stub;
    private final XPath path;
    private final NodeIdentity nodeIdentity;
    private final NodeIdentity self;

    public GrpcSyncChannelInput(NodeIdentity nodeIdentity, NodeIdentity self, SyncDataServiceGrpc.SyncDataServiceBlockingStub stub, XPath path) {
        // Only nodeIdentity is null-checked; it is the remote node that getTarget returns and that
        // the missing-chunk message names.
        this.nodeIdentity = Preconditions.checkNotNull(nodeIdentity);
        this.stub = stub;
        this.path = path;
        this.self = self;
        apply(this.self);
        closer.register(() -> release(self));
    }

    @Override
    protected void start0() {

    }

    @Override
    public void readToHeap(long chunkId, Reference<ByteBuffer> readDataHolder) throws IOException, ChunkNotExistException {
        SyncChunkData chunkData = stub.getChunkData(SyncChunkDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).build());
        if (chunkData.getExist()) {
            byte[] bytes = chunkData.getData().toByteArray();
            ByteBuffer byteBuffer = readDataHolder.get();
            // When the chunk fits, clear then put reuses the buffer and leaves position at the
            // data length, with limit at capacity.
            if (byteBuffer.capacity() >= bytes.length) {
                byteBuffer.clear();
                byteBuffer.put(bytes);
            } else {
                // When the buffer is too small, for example capacity 4096 for 5000 bytes, a new
                // 5000-byte array is wrapped and its position moved to 5000 to match the reuse
                // path, then offered to the holder.
                byteBuffer = ByteBuffer.wrap(bytes);
                byteBuffer.position(bytes.length);
                readDataHolder.compareSet(byteBuffer);
            }
        } else {
            // A response with exist false becomes a checked ChunkNotExistException, not an empty
            // buffer.
            throw new ChunkNotExistException(String.format("node:[%s] path:[%s] chunk:[%s]", nodeIdentity, path, chunkId));
        }
    }


    @Override
    public boolean contains(long chunkId) {
        ChunkDataExistResponse chunkDataExist = stub.isChunkDataExist(SyncChunkDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).build());
        return chunkDataExist.getExist();
    }

    /**
     * Registration failures are logged and swallowed, so this call never makes construction fail.
     */
    public void apply(NodeIdentity identity) {
        try {
            stub.applyReader(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
        } catch (Exception e) {
            LOGGER.warn("try to apply input:[{}] path:[{}] fail", identity, path, e);
        }
    }

    /**
     * Registered with the closer in the constructor; swallowing errors keeps closing from failing
     * on the remote call.
     */
    public void release(NodeIdentity identity) {
        try {
            stub.releaseReader(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
        } catch (Exception e) {
            LOGGER.warn("try to release input:[{}] path:[{}] fail", identity, path, e);
        }
    }

    @Override
    public NodeIdentity[] getTarget() {
        return new NodeIdentity[]{nodeIdentity};
    }
}
