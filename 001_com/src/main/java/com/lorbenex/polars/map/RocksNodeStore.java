/*
 * Keeps one network's graph metadata in a MetaStore as protobuf byte records, each stored under a
 * path built from the network name. Edge records sit under the source and target ids, per-node
 * records sit under the node id, and the whole node table sits under one network key. Reads parse
 * the bytes back, wrap proto failures in IllegalStateException, and return an empty Optional or
 * empty collection when no record exists. Edges handed out by getEdge are cached one per key as
 * lazily loading SafeDataEdge wrappers, which write back through storeEdge. ProtoUtils does all
 * conversion between domain objects and the NetworkMeta messages.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.map.NetworkMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于 {@link MetaStore} 的 {@link NodeStore} 实现
 */
public class RocksNodeStore implements NodeStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(RocksNodeStore.class);

    private final MetaStore store;
    private final XPath networkName;

    /**
     * Cache of live edge wrappers keyed by their storage path, so all callers of getEdge for one
     * pair share one wrapper and its locks; entries leave only through deleteEdge.
     */
    private final Map<XPath, SafeDataEdge> dataEdgeMap = new ConcurrentHashMap<>();

    RocksNodeStore(MetaStore store, String networkName) {
        this.store = store;
        this.networkName = XPath.get(networkName);
    }


    /**
     * The edge key is the network path resolved with the source id and then the target id, so for
     * ids a and b the pair (a, b) and the pair (b, a) get different records.
     */
    private XPath getSrc2tarEdge(DataNode src, DataNode tar) {
        return this.networkName.resolve(src.getId()).resolve(tar.getId());
    }

    /**
     * One record per network that holds the whole node table written by storeNetworkNodes.
     */
    private XPath getNetworkMeta() {
        return this.networkName.resolve(".nt_meta");
    }

    private XPath getNodeMeta(DataNode node) {
        return this.networkName.resolve(node.getId()).resolve(".nt_meta");
    }

    private XPath getNodeMeta(String nodeId) {
        return this.networkName.resolve(nodeId).resolve(".nt_meta");
    }

    /**
     * Successor and predecessor sets of a node are kept as two separate records beside the node's
     * own meta record.
     */
    private XPath getNodeSuccessorMeta(String nodeId) {
        return this.networkName.resolve(nodeId).resolve(".nt_suc_meta");
    }

    private XPath getNodePredecessorMeta(String nodeId) {
        return this.networkName.resolve(nodeId).resolve(".nt_pre_meta");
    }

    private XPath getSrc2tarEdge(EndpointPair<? extends DataNode> pair) {
        return getSrc2tarEdge(pair.source(), pair.target());
    }

    @Override
    public Optional<List<SnapEdge>> readEdge(DataNode src, DataNode tar) {
        // Parses the stored DataEdgeProto and turns each SnapEdgeProto into a SnapEdge, keeping
        // the stored order; an absent record gives an empty Optional, not an empty list.
        XPath path = getSrc2tarEdge(src, tar);
        Optional<byte[]> metaData = store.getMetaData(path);
        if (metaData.isPresent()) {
            try {
                NetworkMeta.DataEdgeProto edgeValueProto = ProtoUtils.desDataEdgeProto(metaData.get());
                // The stored endpoints must carry the same ids as the requested ones, otherwise
                // the argument check fails instead of returning another pair's edges.
                Preconditions.checkArgument(Objects.equals(src.getId(), ProtoUtils.desDataNode(edgeValueProto.getSrc()).getId()));
                Preconditions.checkArgument(Objects.equals(tar.getId(), ProtoUtils.desDataNode(edgeValueProto.getTar()).getId()));
                List<NetworkMeta.SnapEdgeProto> valuesList = edgeValueProto.getValuesList();
                List<SnapEdge> r = new ArrayList<>();
                for (NetworkMeta.SnapEdgeProto snapEdgeProto : valuesList) {
                    r.add(ProtoUtils.desSnapEdge(snapEdgeProto));
                }
                return Optional.of(r);
            } catch (InvalidProtocolBufferException e) {
                // Proto parse errors are rethrown unchecked, naming the pair, so callers need not
                // handle InvalidProtocolBufferException.
                throw new IllegalStateException("Read edge:[" + EndpointPair.of(src, tar).toString() + "] got proto error", e);
            }
        }

        return Optional.empty();
    }

    @Override
    public void storeEdge(DataNode src, DataNode tar, List<SnapEdge> edges) {
        // Overwrites the whole edge record with the full list each time; there is no append, so
        // callers must pass every snap edge they want kept.
        byte[] bytes = ProtoUtils.serDataEdge(src, tar, edges).toByteArray();
        store.putMetaData(getSrc2tarEdge(src, tar), bytes);
    }

    @Override
    public void storeEdge(DataEdge dataEdge) {
        // Writes whatever getEdgeValue returns; on a cached SafeDataEdge this loads the edge first
        // if it is not yet loaded.
        storeEdge(dataEdge.getPair().source(), dataEdge.getPair().target(), dataEdge.getEdgeValue());
    }

    @Override
    public void deleteEdge(DataEdge edge) {
        EndpointPair<DataNode> pair = edge.getPair();
        // The two-argument remove drops the map entry only when it maps to this exact edge, and
        // since SafeDataEdge keeps Object's equals, that means the same instance handed out by
        // getEdge.
        SafeDataEdge remove = dataEdgeMap.remove(getSrc2tarEdge(pair), edge) ? (SafeDataEdge) edge : null;
        // An edge that is not the cached instance for its pair fails here, before anything is
        // released or deleted.
        Preconditions.checkArgument(remove == edge, "target:[%s]", pair);
        // 释放已加载的边数据
        remove.releaseNodeEdge();
        // The persisted record is removed only after the wrapper has dropped its loaded data.
        store.removeMetaData(getSrc2tarEdge(pair));
    }

    @Override
    public DataEdge getEdge(DataNode src, DataNode tar) {
        // computeIfAbsent makes creation atomic per key, so two threads asking for the same pair
        // get one SafeDataEdge; nothing is read from the store until the edge is first used.
        return dataEdgeMap.computeIfAbsent(getSrc2tarEdge(src, tar), k -> new SafeDataEdge(src, tar, this));
    }

    @Override
    public Optional<DataNode> readNode(String name) {
        // The name argument is used as the node id when building the key.
        Optional<byte[]> metaData = store.getMetaData(getNodeMeta(name));
        if (metaData.isPresent()) {
            try {
                return Optional.of(ProtoUtils.desDataNode(ProtoUtils.desDataNodeProto(metaData.get())));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("Read node:[" + name + "] got proto error", e);
            }
        }

        return Optional.empty();
    }

    @Override
    public Set<DataNode> readSuccessorNodes(DataNode dataNode) {
        XPath nodeSuccessorMeta = getNodeSuccessorMeta(dataNode.getId());
        Optional<byte[]> metaData = store.getMetaData(nodeSuccessorMeta);
        if (metaData.isPresent()) {
            try {
                return ProtoUtils.desDataNodeCollections(ProtoUtils.desDataNodeCollectionsProto(metaData.get()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("Read node:[" + dataNode.getDescName() + "] successor meta got proto error", e);
            }
        }

        // A missing record gives a fresh mutable empty set, so a caller may add to it and store it
        // back.
        return new HashSet<>();
    }

    @Override
    public Set<DataNode> readPredecessorNodes(DataNode dataNode) {
        XPath nodeSuccessorMeta = getNodePredecessorMeta(dataNode.getId());
        Optional<byte[]> metaData = store.getMetaData(nodeSuccessorMeta);
        if (metaData.isPresent()) {
            try {
                return ProtoUtils.desDataNodeCollections(ProtoUtils.desDataNodeCollectionsProto(metaData.get()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("Read node:[" + dataNode.getDescName() + "] predecessor meta got proto error", e);
            }
        }

        return new HashSet<>();
    }

    @Override
    public void storeSuccessorNodes(DataNode dataNode, Set<DataNode> dataNodes) {
        // Replaces the stored set as a whole; nodes sharing an id collapse into one entry during
        // serialization.
        byte[] bytes = ProtoUtils.ser(dataNodes).toByteArray();
        store.putMetaData(getNodeSuccessorMeta(dataNode.getId()), bytes);
    }

    @Override
    public void storePredecessorNodes(DataNode dataNode, Set<DataNode> dataNodes) {
        byte[] bytes = ProtoUtils.ser(dataNodes).toByteArray();
        store.putMetaData(getNodePredecessorMeta(dataNode.getId()), bytes);
    }

    @Override
    public void deleteSuccessorNodes(DataNode dataNode) {
        store.removeMetaData(getNodeSuccessorMeta(dataNode.getId()));
    }

    @Override
    public void deletePredecessorNodes(DataNode dataNode) {
        store.removeMetaData(getNodePredecessorMeta(dataNode.getId()));
    }

    @Override
    public void storeNetworkNodes(Map<String, DataNode> nodes) {
        Map<String, NetworkMeta.DataNodeProto> values = new HashMap<>();
        nodes.forEach((k, v) -> {
            // Entries keep the caller's map keys when written.
            NetworkMeta.DataNodeProto proto = values.put(k, ProtoUtils.ser(v));
        });
        byte[] bytes = NetworkMeta.NetworkProto.newBuilder().putAllDataNodes(values).build().toByteArray();
        store.putMetaData(getNetworkMeta(), bytes);
    }

    @Override
    public Map<String, DataNode> readNetworkNodes() {
        Optional<byte[]> metaData = store.getMetaData(getNetworkMeta());
        if (metaData.isPresent()) {
            Map<String, NetworkMeta.DataNodeProto> dataNodesMap = null;
            try {
                dataNodesMap = NetworkMeta.NetworkProto.parseFrom(metaData.get()).getDataNodesMap();
                Map<String, DataNode> r = new HashMap<>();
                // On read the map is rebuilt keyed by each node's own id, so a node stored under
                // key x with id a comes back under key a.
                for (NetworkMeta.DataNodeProto dataNodeProto : dataNodesMap.values()) {
                    DataNode node = ProtoUtils.desDataNode(dataNodeProto);
                    r.put(node.getId(), node);
                }

                return r;
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("Read network:[" + this.networkName.toString() + "] got proto error", e);
            }
        }

        return new HashMap<>();
    }


    /**
     * Static converters between domain objects and NetworkMeta protobuf messages; the ser
     * overloads build messages, and the des methods parse bytes or rebuild objects.
     */
    public static class ProtoUtils {
        /**
         * Maps the description name to the proto name field; id, scope, node type and creation
         * time are copied as they are.
         */
        public static NetworkMeta.DataNodeProto ser(DataNode dataNode) {
            return NetworkMeta.DataNodeProto.newBuilder()
                    .setId(dataNode.getId())
                    .setName(dataNode.getDescName())
                    .setScope(dataNode.getScope())
                    .setNodeType(dataNode.getNodeType())
                    .setCreationTime(dataNode.getCreationTime())
                    .build();
        }

        public static byte[] toByteArray(DataNode dataNode) {
            return ser(dataNode).toByteArray();
        }

        public static NetworkMeta.DataNodeProto desDataNodeProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.DataNodeProto.parseFrom(data);
        }

        /**
         * Rebuilds the node through NetworkFactory rather than a fixed class, so the concrete
         * DataNode type is decided there.
         */
        public static DataNode desDataNode(NetworkMeta.DataNodeProto nodeProto) throws InvalidProtocolBufferException {
            return NetworkFactory.createDataNode(
                    nodeProto.getId(),
                    nodeProto.getScope(),
                    nodeProto.getName(),
                    nodeProto.getNodeType(),
                    nodeProto.getCreationTime());
        }

        public static NetworkMeta.DataNodeWithVersionProto ser(DataNodeWithVersion dataNode) {
            return NetworkMeta.DataNodeWithVersionProto.newBuilder()
                    .setDataNode(RocksNodeStore.ProtoUtils.ser(dataNode.dropVersion()))
                    .setVersion(dataNode.version())
                    .build();
        }

        public static byte[] toByteArray(DataNodeWithVersion dataNode) {
            return ser(dataNode).toByteArray();
        }

        public static NetworkMeta.DataNodeWithVersionProto desDataNodeWithVersionProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.DataNodeWithVersionProto.parseFrom(data);
        }

        /**
         * Always rebuilds a SnapDataNode from the nested node fields plus the stored version.
         */
        public static DataNodeWithVersion desDataNodeWithVersion(NetworkMeta.DataNodeWithVersionProto nodeProto) throws InvalidProtocolBufferException {
            NetworkMeta.DataNodeProto dataNode = nodeProto.getDataNode();
            return new SnapDataNode(
                    dataNode.getId(),
                    dataNode.getScope(),
                    dataNode.getName(),
                    dataNode.getNodeType(),
                    dataNode.getCreationTime(),
                    nodeProto.getVersion());
        }

        /**
         * The value is stored as its type tag plus its own byte form, and desEdgeValue hands both
         * back to NetworkFactory to rebuild it.
         */
        public static NetworkMeta.EdgeValueProto ser(EdgeValue edgeValue) {
            return NetworkMeta.EdgeValueProto.newBuilder()
                    .setType(edgeValue.getType())
                    .setValue(ByteString.copyFrom(edgeValue.toBytes())).build();
        }

        public static NetworkMeta.DataNodeCollectionsProto ser(Set<DataNode> dataNodes){
            Map<String, NetworkMeta.DataNodeProto> all = new HashMap<>();
            // Keyed by id, so two nodes with the same id leave only the later one in the message.
            for (DataNode no : dataNodes) {
                all.put(no.getId(), RocksNodeStore.ProtoUtils.ser(no));
            }

            return NetworkMeta.DataNodeCollectionsProto.newBuilder().putAllDataNodes(all).build();
        }

        /**
         * The endpoints here go through the DataNodeWithVersion overload, so each snap edge keeps
         * its node versions, which desSnapEdge reads back.
         */
        public static NetworkMeta.SnapEdgeProto ser(SnapEdge snapEdge) {
            return NetworkMeta.SnapEdgeProto.newBuilder()
                    .setSrc(RocksNodeStore.ProtoUtils.ser(snapEdge.getPair().source()))
                    .setTar(RocksNodeStore.ProtoUtils.ser(snapEdge.getPair().target()))
                    .setValue(RocksNodeStore.ProtoUtils.ser(snapEdge.getValue()))
                    .setCreationTime(snapEdge.getCreationTime())
                    .build();
        }

        public static NetworkMeta.DataEdgeProto ser(DataEdge dataEdge) {
            return serDataEdge(dataEdge.getPair().source(), dataEdge.getPair().target(), dataEdge.getEdgeValue());
        }

        /**
         * Snap edges are added as a repeated field in list order, and readEdge rebuilds them in
         * that same order.
         */
        public static NetworkMeta.DataEdgeProto serDataEdge(DataNode src, DataNode tar, List<SnapEdge> edges) {
            return NetworkMeta.DataEdgeProto.newBuilder()
                    .setSrc(RocksNodeStore.ProtoUtils.ser(src))
                    .setTar(RocksNodeStore.ProtoUtils.ser(tar))
                    .addAllValues(edges.stream().map(RocksNodeStore.ProtoUtils::ser).collect(Collectors.toList()))
                    .build();
        }

        public static NetworkMeta.SnapEdgeProto desSnapEdgeProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.SnapEdgeProto.parseFrom(data);
        }

        /**
         * Both endpoints come back as versioned SnapDataNode objects, and the value and creation
         * time are restored from the message.
         */
        public static SnapEdge desSnapEdge(NetworkMeta.SnapEdgeProto edgeProto) throws InvalidProtocolBufferException {
            return new SimpleSnapEdge(
                    desDataNodeWithVersion(edgeProto.getSrc()),
                    desDataNodeWithVersion(edgeProto.getTar()),
                    desEdgeValue(edgeProto.getValue()),
                    edgeProto.getCreationTime()
            );
        }

        public static NetworkMeta.EdgeValueProto desEdgeValueProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.EdgeValueProto.parseFrom(data);
        }

        public static EdgeValue desEdgeValue(NetworkMeta.EdgeValueProto data) throws InvalidProtocolBufferException {
            return NetworkFactory.des(data.getType(), data.getValue().toByteArray());
        }

        public static NetworkMeta.DataEdgeProto desDataEdgeProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.DataEdgeProto.parseFrom(data);
        }

        public static NetworkMeta.DataNodeCollectionsProto desDataNodeCollectionsProto(byte[] data) throws InvalidProtocolBufferException {
            return NetworkMeta.DataNodeCollectionsProto.parseFrom(data);
        }

        /**
         * The map keys are ignored; the set holds whatever desDataNode builds for each value, with
         * duplicates judged by that node type's equals.
         */
        public static Set<DataNode> desDataNodeCollections(NetworkMeta.DataNodeCollectionsProto value) throws InvalidProtocolBufferException {
            Map<String, NetworkMeta.DataNodeProto> dataNodesMap = value.getDataNodesMap();
            Set<DataNode> r = new HashSet<>();
            for (NetworkMeta.DataNodeProto p : dataNodesMap.values()) {
                r.add(desDataNode(p));
            }

            return r;
        }
    }
}
