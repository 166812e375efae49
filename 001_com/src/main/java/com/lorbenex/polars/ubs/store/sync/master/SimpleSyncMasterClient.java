/*
 * Implements the sync master client over a blocking gRPC stub: the path methods turn the XPath
 * into a string, convert NodeIdentity with SyncMaster.covert, pack chunk ids into the request and
 * make one blocking call. In every method but getHotspots, a StatusRuntimeException from the call
 * is replaced by whatever ProtoThrowableUtils.captureException returns, and that is thrown. Node
 * addresses go out as text built by AddressHelper and are resolved back with it in getAllNode.
 * Hotspots are sent one path at a time and come back as a flattened sequence of path and chunk id
 * pairs.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressType;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.proto.HotspotMessage;
import com.lorbenex.polars.ubs.store.sync.proto.PathChunkItem;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDeletePathRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncGetNodeResult;
import com.lorbenex.polars.ubs.store.sync.proto.SyncMetaServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeAddressProto;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeMeta;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathMetaResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathProto;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeResult;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSyncMasterClient implements SyncMasterClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSyncMasterClient.class);
    /**
     * A blocking stub, so each call waits for the master's reply on the calling thread.
     */
    private final SyncMetaServiceGrpc.SyncMetaServiceBlockingStub stub;

    @VisibleForTesting
    public SimpleSyncMasterClient(SyncMetaServiceGrpc.SyncMetaServiceBlockingStub stub) {
        this.stub = stub;
    }

    /**
     * Builds the stub on the given channel; this class never closes the channel, so its lifecycle
     * stays with the caller.
     */
    public SimpleSyncMasterClient(ManagedChannel channel) {
        this(SyncMetaServiceGrpc.newBlockingStub(channel));
    }

    @Override
    public Optional<SyncPathMetaItem> getInfo(XPath path) {
        try {
            // The master replies with an exist flag, and info is read only when it is set, so an
            // unknown path maps to Optional.empty rather than to an item built from default
            // fields.
            SyncPathMetaResponse pathMeta = stub.getPathMeta(SyncPathProto.newBuilder().setXpath(path.toString()).build());
            if (pathMeta.getExist()) {
                return Optional.of(new SyncPathMetaItem(pathMeta.getInfo()));
            } else {
                return Optional.empty();
            }
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void addNodeInfo(XPath path, NodeIdentity nodeInfo, boolean isHost, long... blockId) {
        try {
            SyncNodeChunkItem.Builder chunkItem = SyncNodeChunkItem.newBuilder()
                    .setNodeInfo(SyncMaster.covert(nodeInfo));
            // Ids go into the repeated chunk id field in argument order; with no ids the request
            // carries only the node, the path and the host flag.
            for (int i = 0; i < blockId.length; i++) {
                chunkItem.addChunkIds(blockId[i]);
            }
            SyncChunkMetaRequest.Builder builder = SyncChunkMetaRequest.newBuilder()
                    .setXpath(path.toString())
                    .setNodeInfo(chunkItem.build())
                    .setIsHost(isHost);
            stub.addChunkMetas(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }

    }

    @Override
    public void ensurePath(XPath path, NodeIdentity nodeInfo) {
        try {
            SyncNodeChunkItem.Builder chunkItem = SyncNodeChunkItem.newBuilder()
                    .setNodeInfo(SyncMaster.covert(nodeInfo));
            // No chunk ids and no host flag are set, so the request carries an empty id list and
            // the protobuf default of false for isHost.
            SyncChunkMetaRequest.Builder builder = SyncChunkMetaRequest.newBuilder()
                    .setXpath(path.toString())
                    .setNodeInfo(chunkItem.build());
            stub.ensurePath(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }

    }

    @Override
    public void removeNodeInfo(XPath path, NodeIdentity nodeInfo, boolean isHost, long... blockId) {
        try {
            SyncNodeChunkItem.Builder chunkItem = SyncNodeChunkItem.newBuilder()
                    .setNodeInfo(SyncMaster.covert(nodeInfo));
            for (int i = 0; i < blockId.length; i++) {
                chunkItem.addChunkIds(blockId[i]);
            }
            // Same request shape as addNodeInfo; only the remote method differs, so fields added
            // to one should be added to the other.
            SyncChunkMetaRequest.Builder builder = SyncChunkMetaRequest.newBuilder()
                    .setXpath(path.toString())
                    .setNodeInfo(chunkItem.build())
                    .setIsHost(isHost);
            stub.removeChunkMeta(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void removePath(XPath path, NodeIdentity nodeInfo, boolean isHost) {
        try {
            // This call uses a separate delete request whose path field is named path rather than
            // xpath.
            SyncDeletePathRequest build = SyncDeletePathRequest.newBuilder()
                    .setPath(path.toString())
                    .setIsHost(isHost)
                    .setNodeInfo(SyncMaster.covert(nodeInfo))
                    .build();
            stub.deletePathMeta(build);
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }


    @Override
    public NodeInfo[] getAllNode() {
        try {
            SyncGetNodeResult nodes = stub.getNodes(Empty.newBuilder().build());
            int nodesCount = nodes.getNodesCount();
            // The array is sized from the reply, so an empty node list gives an empty array, never
            // null.
            NodeInfo[] r = new NodeInfo[nodesCount];
            for (int i = 0; i < r.length; i++) {
                SyncNodeMeta node = nodes.getNodes(i);
                // AddressHelper.create parses an IP literal without a lookup, but a host name that
                // cannot be resolved throws IllegalStateException; that is not caught here, so it
                // fails the whole call.
                NodeInfo nodeInfo = new NodeInfo(SyncMaster.covert(node.getNode()), node.getOnlineTimestamp(),
                        ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS, AddressHelper.create(node.getAddress().getAddress()), node.getAddress().getPort()));
                r[i] = nodeInfo;
            }
            return r;
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }

    }


    @Override
    public void reportHotspot(XPath path, long... blockId) {
        try {
            // Sends a single map entry keyed by the path string; calling with no ids still sends
            // the path with an empty id list.
            PathChunkItem.Builder item = PathChunkItem.newBuilder();
            for (long id : blockId) {
                item.addChunkIds(id);
            }
            HotspotMessage hotspotMessage = HotspotMessage.newBuilder().putPathChunkMap(path.toString(), item.build()).build();
            stub.pushHotspot(hotspotMessage);
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }


    @Override
    public Iterator<Pair<XPath, Long>> getHotspots() {
        HotspotMessage message = stub.getHotspot(Empty.newBuilder().build());
        Map<String, PathChunkItem> itemMap = message.getPathChunkMapMap();
        // Logs the path count and the total id count; for example {a:[1,2], b:[3]} logs 2 and 3.
        LOGGER.info("get hotspots from master: xpath size:[{}], chunkSize: [{}]", itemMap.size(), (itemMap.values().stream().mapToLong(pathChunkItem -> pathChunkItem.getChunkIdsList().size()).sum()));
        // Yields one pair per id in the map's entry order; for example {a:[1,2], b:[], c:[3]}
        // yields (a,1), (a,2), (c,3), and the empty list is skipped.
        return new Iterator<Pair<XPath, Long>>() {

            final Iterator<Map.Entry<String, PathChunkItem>> iterator = itemMap.entrySet().iterator();
            XPath curPath;
            Iterator<Long> curChunkId;

            {
                // Loads the first entry at construction; on an empty map curChunkId stays null,
                // and hasNext treats that as exhausted.
                nextPath();
            }


            @Override
            public boolean hasNext() {
                // Skips entries whose id lists are empty or used up, and stops when the outer
                // entry iterator runs out.
                while ((curChunkId == null || !curChunkId.hasNext()) && iterator.hasNext()) {
                    nextPath();
                }
                // The null check covers the empty map, where nextPath never set an id iterator.
                if (curChunkId != null && curChunkId.hasNext()) {
                    return true;
                }
                return false;
            }

            @Override
            public Pair<XPath, Long> next() {
                // Calling hasNext first moves on to the next non-empty entry, so next also works
                // without a prior hasNext call.
                if (hasNext()) {
                    return Pair.create(curPath, curChunkId.next());
                }
                // Reached when no remaining entry has an id left.
                throw new IllegalStateException("hotspot iterator has no next element");
            }

            private void nextPath() {
                // Does nothing once the entries run out, which leaves the last used-up id iterator
                // in place so hasNext stays false.
                if (iterator.hasNext()) {
                    Map.Entry<String, PathChunkItem> entry = iterator.next();
                    curPath = XPath.get(entry.getKey());
                    curChunkId = entry.getValue().getChunkIdsList().iterator();
                }
            }
        };

    }

    @Override
    public void register(NodeIdentity nodeIdentity, ClusterAddress address) {
        try {
            SyncRegisterNodeRequest.Builder builder = SyncRegisterNodeRequest.newBuilder();
            // The address is sent as the IP literal text from getIpOrName, which is the form that
            // getAllNode later turns back into an InetAddress.
            builder.setNode(SyncMaster.covert(nodeIdentity)).setAddress(
                    SyncNodeAddressProto.newBuilder().setAddress(AddressHelper.getIpOrName(address.getAddress()))
                            .setPort(address.getPort()).build());
            SyncRegisterNodeResult syncRegisterNodeResult = stub.registerNode(builder.build());
            // A reply that arrives but reports failure becomes an IllegalStateException carrying
            // the master's info text; it is not a StatusRuntimeException, so it passes the catch
            // below unchanged.
            if (!syncRegisterNodeResult.getSuccess()) {
                throw new IllegalStateException(syncRegisterNodeResult.getInfo());
            }
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void unregister(NodeIdentity nodeIdentity) {
        try {
            // The converted identity message is itself the request, with no wrapper.
            stub.unregisterNode(SyncMaster.covert(nodeIdentity));
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void syncPathIdsIfPresent(XPath path, NodeIdentity nodeInfo, long... blockId) {
        try {
            SyncNodeChunkItem.Builder chunkItem = SyncNodeChunkItem.newBuilder()
                    .setNodeInfo(SyncMaster.covert(nodeInfo));
            for (int i = 0; i < blockId.length; i++) {
                chunkItem.addChunkIds(blockId[i]);
            }
            // Unlike add and remove, this method always sends the host flag as false.
            SyncChunkMetaRequest.Builder builder = SyncChunkMetaRequest.newBuilder()
                    .setXpath(path.toString())
                    .setNodeInfo(chunkItem.build()).setIsHost(false);
            stub.syncPathNodes(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
}
