/*
 * Serves the master side of the sync metadata gRPC service. Each handler reads the request, turns
 * the xpath string into an XPath and the node proto into a NodeIdentity with SyncMaster.covert,
 * and passes them to the one shared SyncMaster. It then sends a single reply and completes. The
 * reply is sent only after the SyncMaster call returns, so a failed call never reports success.
 * Any Throwable, including Errors, is logged and handed to ProtoThrowableUtils.onErrorInner
 * instead of the normal reply. The two hotspot handlers skip the path metadata and read from, or
 * write to, the HotspotRecorder of the master optimizer.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressType;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.optimize.HotspotRecorder;
import com.lorbenex.polars.ubs.store.sync.proto.HotspotMessage;
import com.lorbenex.polars.ubs.store.sync.proto.PathChunkItem;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDeletePathRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncGetNodeResult;
import com.lorbenex.polars.ubs.store.sync.proto.SyncMetaServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeAddressProto;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeMeta;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathMetaResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathProto;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeResult;

import io.grpc.stub.StreamObserver;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own beyond the SyncMaster, so concurrent calls are ordered only by
 * whatever SyncMaster does.
 */
public class SyncMetaMasterImpl extends SyncMetaServiceGrpc.SyncMetaServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncMetaMasterImpl.class);
    private final SyncMaster syncMaster;

    public SyncMetaMasterImpl(SyncMaster syncMaster) {
        this.syncMaster = syncMaster;
    }

    @Override
    public void addChunkMetas(SyncChunkMetaRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            NodeIdentity node = SyncMaster.covert(request.getNodeInfo().getNodeInfo());
            syncMaster.addNodeInfo(node, XPath.get(xpath), request.getIsHost(), request.getNodeInfo().getChunkIdsList());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void ensurePath(SyncChunkMetaRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            NodeIdentity node = SyncMaster.covert(request.getNodeInfo().getNodeInfo());
            syncMaster.ensureNodeInfo(node, XPath.get(xpath));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void removeChunkMeta(SyncChunkMetaRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            NodeIdentity node = SyncMaster.covert(request.getNodeInfo().getNodeInfo());
            syncMaster.removeNodeInfo(node, XPath.get(xpath), request.getIsHost(), request.getNodeInfo().getChunkIdsList());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getPathMeta(SyncPathProto request, StreamObserver<SyncPathMetaResponse> responseObserver) {
        try {
            String xpath = request.getXpath();
            Optional<SyncPathMetaItem> pathMeta = syncMaster.getPathMeta(XPath.get(xpath));
            SyncPathMetaResponse.Builder builder = SyncPathMetaResponse.newBuilder();
            if (pathMeta.isPresent()) {
                builder.setExist(true).setInfo(pathMeta.get().covert());
            } else {
                builder.setExist(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }

    }

    @Override
    public void deletePathMeta(SyncDeletePathRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncMaster.deletePathMeta(SyncMaster.covert(request.getNodeInfo()), XPath.get(xpath), request.getIsHost());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void registerNode(SyncRegisterNodeRequest request, StreamObserver<SyncRegisterNodeResult> responseObserver) {
        try {
            syncMaster.registerNode(SyncMaster.covert(request.getNode()),
                    ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS, InetAddress.getByName(request.getAddress().getAddress()), request.getAddress().getPort()));
            responseObserver.onNext(SyncRegisterNodeResult.newBuilder().setSuccess(true).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void unregisterNode(SyncNodeInfo request, StreamObserver<Empty> responseObserver) {
        try {
            syncMaster.unregisterNode(SyncMaster.covert(request));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getNodes(Empty request, StreamObserver<SyncGetNodeResult> responseObserver) {
        try {
            Collection<NodeInfo> allNodes = syncMaster.getAllNodes();
            SyncGetNodeResult.Builder builder = SyncGetNodeResult.newBuilder();
            allNodes.forEach(new Consumer<NodeInfo>() {
                @Override
                public void accept(NodeInfo identity) {
                    builder.addNodes(SyncNodeMeta.newBuilder()
                            .setNode(SyncMaster.covert(identity.getIdentity()))
                            .setAddress(SyncNodeAddressProto.newBuilder().
                                    setAddress(AddressHelper.getIpOrName(identity.getAddress().getAddress()))
                                    .setPort(identity.getAddress().getPort()).build()).build());
                }
            });
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void syncPathNodes(SyncChunkMetaRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            NodeIdentity node = SyncMaster.covert(request.getNodeInfo().getNodeInfo());
            syncMaster.syncPathIds(node, XPath.get(xpath), request.getNodeInfo().getChunkIdsList());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getHotspot(Empty request, StreamObserver<HotspotMessage> responseObserver) {
        try {
            HotspotRecorder hotspotRecorder = syncMaster.getMasterOptimizer().getHotspotRecorder();
            Collection<Pair<XPath, Long>> pathChunkItems = hotspotRecorder.hotspots();
            // group hotspot chunk ids by path
            Map<String, PathChunkItem.Builder> m = new HashMap<>();
            pathChunkItems.forEach(p->{
                String path = p.getKey().toString();
                PathChunkItem.Builder builder = m.get(path);
                // Creates the builder on first sight of a path so that later pairs for the same
                // path append to it.
                if (builder == null) {
                    builder = PathChunkItem.newBuilder();
                    m.put(path, builder);
                }
                builder.addChunkIds(p.getValue());

            });
            HotspotMessage.Builder messageBuilder = HotspotMessage.newBuilder();
            // Builders are built only after all pairs are grouped, because a built PathChunkItem
            // can no longer take ids.
            m.forEach((path, itemBuilder)->{
                messageBuilder.putPathChunkMap(path, itemBuilder.build());
            });
            responseObserver.onNext(messageBuilder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void pushHotspot(HotspotMessage request, StreamObserver<Empty> responseObserver) {
        try {
            HotspotRecorder hotspotRecorder = syncMaster.getMasterOptimizer().getHotspotRecorder();
            for (Map.Entry<String, PathChunkItem> entry: request.getPathChunkMapMap().entrySet()) {
                XPath xPath = XPath.get(entry.getKey());
                List<Long> chunkIds = entry.getValue().getChunkIdsList();
                // recordInputOnce takes a long array, so the boxed protobuf list is copied to
                // Long[] and unboxed with ArrayUtils.toPrimitive.
                hotspotRecorder.recordInputOnce(xPath, ArrayUtils.toPrimitive(chunkIds.toArray(new Long[0])));
            }
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
