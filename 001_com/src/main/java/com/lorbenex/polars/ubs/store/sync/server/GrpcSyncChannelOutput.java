/*
 * Writes chunk data for one path to a remote node through the sync data service's blocking gRPC
 * stub. Construction registers the local node as a writer of the path and hands the release to the
 * inherited closer; both attempts only log on failure. Each write sends the path, the chunk id and
 * the bytes in a single addChunkData call, and getTarget names the remote node.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.SyncChannelOutput;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.proto.SyncAddDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncApplyPathResource;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcSyncChannelOutput extends BaseCloseable implements SyncChannelOutput {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcSyncChannelOutput.class);
    private final SyncDataServiceGrpc.SyncDataServiceBlockingStub stub;
    private final XPath path;
    /**
     * targetNode is only reported by getTarget; selfNode is the identity registered and released
     * as writer.
     */
    private final NodeIdentity targetNode;
    private final NodeIdentity selfNode;

    public GrpcSyncChannelOutput(SyncDataServiceGrpc.SyncDataServiceBlockingStub stub, XPath path, NodeIdentity targetNode,
                                 NodeIdentity selfNode) {
        this.stub = stub;
        this.path = path;
        this.targetNode = targetNode;
        this.selfNode = selfNode;
        tryApply(this.selfNode);
        closer.register(() -> tryRelease(selfNode));
    }

    @Override
    protected void start0() {

    }

    @Override
    public void write(long chunkId, byte[] data) throws IOException {
        // Both write overloads build the same request and differ only in the payload type passed
        // to ByteString.copyFrom.
        stub.addChunkData(SyncAddDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).setData(ByteString.copyFrom(data)).build());
    }

    @Override
    public void write(long chunkId, ByteBuffer data) throws IOException {
        stub.addChunkData(SyncAddDataRequest.newBuilder().setXpath(path.toString()).setChunkId(chunkId).setData(ByteString.copyFrom(data)).build());

    }

    @Override
    public NodeIdentity[] getTarget() {
        return new NodeIdentity[]{targetNode};
    }

    /**
     * Failures are logged and not rethrown, so a writer registration problem never stops
     * construction.
     */
    private void tryApply(NodeIdentity identity) {
        try {
            stub.applyWriter(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
        } catch (Exception e) {
            LOGGER.warn("try to apply output:[{}] path:[{}] fail", identity, path, e);
        }
    }

    /**
     * Registered with the closer; swallowing errors keeps close from failing on the remote
     * release.
     */
    private void tryRelease(NodeIdentity identity) {
        try {
            stub.releaseWriter(SyncApplyPathResource.newBuilder().setPath(path.toString()).setApplyNode(SyncMaster.covert(identity)).build());
        } catch (Exception e) {
            LOGGER.warn("try to release output:[{}] path:[{}] fail", identity, path, e);
        }
    }
}
