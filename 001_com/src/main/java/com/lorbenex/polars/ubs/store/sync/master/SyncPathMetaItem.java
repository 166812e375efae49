/*
 * Keeps the sync metadata for one path in memory. It holds the path, a list of standard chunk ids,
 * a delete flag, and a map from each node to the chunk ids that node holds. One constructor starts
 * empty. The other rebuilds the item from a SyncPathMetaInfo proto, and covert writes it back, so
 * the item survives a round trip through storage. Add and replace keep each list free of
 * duplicates. Removal reports through canDropItem whether the path is marked deleted and no node
 * still holds a chunk.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathMetaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncPathMetaItem {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncPathMetaItem.class);
    private final XPath path;
    /**
     * Filled only by host additions, and trimmed only by host removals.
     */
    private List<Long> standardChunkIds;
    private boolean isDelete;
    private final Map<NodeIdentity, List<Long>> nodeIdentityMap;

    public SyncPathMetaItem(XPath path) {
        this.path = path;
        this.standardChunkIds = new ArrayList<>();
        this.isDelete = false;
        nodeIdentityMap = new HashMap<>();
    }

    public SyncPathMetaItem(SyncPathMetaInfo info) {
        this.path = XPath.get(info.getXpath());
        // Copies the proto lists into ArrayLists because protobuf lists are unmodifiable, while
        // add and remove later change these lists in place.
        this.standardChunkIds = new ArrayList<>(info.getStandardIdsList());
        this.isDelete = info.getIsDelete();
        List<SyncNodeChunkItem> itemsList = info.getItemsList();
        this.nodeIdentityMap = new HashMap<>();
        itemsList.forEach(syncNodeChunkItem -> {
            SyncNodeInfo nodeInfo = syncNodeChunkItem.getNodeInfo();

            nodeIdentityMap.put(SyncMaster.covert(nodeInfo), new ArrayList<>(syncNodeChunkItem.getChunkIdsList()));
        });
    }

    public List<Long> getStandardChunkIds() {
        return standardChunkIds;
    }

    /**
     * Returns an immutable copy, so callers cannot change the stored list; an unknown node gives
     * empty rather than an empty list.
     */
    public Optional<List<Long>> getNodeChunkIds(NodeIdentity identity) {
        List<Long> elements = nodeIdentityMap.get(identity);
        if (elements == null) {
            return Optional.empty();
        }
        return Optional.of(ImmutableList.copyOf(elements));
    }

    public boolean isDelete() {
        return isDelete;
    }

    public XPath getPath() {
        return path;
    }

    /**
     * Returns the live map, so changes made by a caller act directly on this item.
     */
    public Map<NodeIdentity, List<Long>> getNodeIdentityMap() {
        return nodeIdentityMap;
    }

    /**
     * Each id goes into the node's own list, and host ids also go into the standard list. Each
     * list skips an id it already holds and logs a warning. For example, host node A adding [5,5]
     * leaves A with [5] and standard ids [5], and logs one duplicate warning for each list.
     */
    public void addNodeChunk(NodeIdentity nodeIdentity, boolean isHost, long... chunkIds) {
        List<Long> orDefault = nodeIdentityMap.computeIfAbsent(nodeIdentity, identity -> new ArrayList<>());
        for (int i = 0; i < chunkIds.length; i++) {
            long chunkId = chunkIds[i];
            if (!orDefault.contains(chunkId)) {
                orDefault.add(chunkId);
            } else {
                LOGGER.warn("node:[{}] try to add duplicated self id:[{}] into path:[{}]", nodeIdentity, chunkId, path);
            }
            if (isHost) {
                if (!standardChunkIds.contains(chunkId)) {
                    standardChunkIds.add(chunkId);
                } else {
                    LOGGER.warn("node:[{}] try to add duplicated standard id:[{}] into path:[{}]", nodeIdentity, chunkId, path);
                }
            }
        }
    }

    /**
     * Replaces only the node's own list and leaves the standard ids and the delete flag untouched.
     * A node not yet known gets a new entry, and an empty array leaves it with an empty list.
     */
    public void replaceChunkIds(NodeIdentity nodeIdentity, long ... chunkIds){
        List<Long> orDefault = nodeIdentityMap.computeIfAbsent(nodeIdentity, identity -> new ArrayList<>());
        orDefault.clear();
        for (int i = 0; i < chunkIds.length; i++) {
            long chunkId = chunkIds[i];
            if (!orDefault.contains(chunkId)) {
                orDefault.add(chunkId);
            } else {
                LOGGER.warn("node:[{}] try to add duplicated self id:[{}] into path:[{}]", nodeIdentity, chunkId, path);
            }
        }

    }


    public void setDelete() {
        this.isDelete = true;
    }

    /**
     * Ids not present are silently skipped. The node's entry stays in the map even when its list
     * becomes empty, and an empty list does not block dropping.
     */
    public boolean removeNodeChunk(NodeIdentity nodeIdentity, boolean isHost, long... chunkIds) {
        List<Long> orDefault = nodeIdentityMap.get(nodeIdentity);
        if (orDefault!= null) {
            for (int i = 0; i < chunkIds.length; i++) {
                long chunkId = chunkIds[i];
                // chunkId is a long, which cannot narrow to an int index, so this resolves to
                // remove(Object) and removes the value, not a position.
                orDefault.remove(chunkId);
            }
        }
        // Standard ids are removed for a host even if the node had no entry of its own.
        if (isHost) {
            for (int i = 0; i < chunkIds.length; i++) {
                long chunkId = chunkIds[i];
                standardChunkIds.remove(chunkId);
            }
        }
        return canDropItem();
    }



    /**
     * Drops the node's whole entry, whatever chunks it held, without touching the standard ids.
     */
    public void removePath(NodeIdentity nodeIdentity) {
        nodeIdentityMap.remove(nodeIdentity);
    }


    // droppable once marked deleted and no node holds any chunk
    public boolean canDropItem() {
        // A one-element array is used because the lambda cannot assign a local variable. For
        // example, delete set with {A:[], B:[7]} gives false, and with {A:[]} gives true.
        boolean[] isNodeEmpty = new boolean[]{true};
        nodeIdentityMap.forEach((identity, longs) -> {
            if (!longs.isEmpty()) {
                isNodeEmpty[0] = false;
            }
        });
        return isDelete && isNodeEmpty[0];
    }

    /**
     * The standard ids and the per-node lists are written in list order; the node items follow the
     * map's iteration order.
     */
    public SyncPathMetaInfo covert() {
        SyncPathMetaInfo.Builder builder = SyncPathMetaInfo.newBuilder()
                .setXpath(path.toString())
                .setIsDelete(isDelete)
                .addAllStandardIds(standardChunkIds);
        nodeIdentityMap.forEach((identity, longs) -> {
            SyncNodeChunkItem.Builder nodeBuilder = SyncNodeChunkItem.newBuilder();
            nodeBuilder.setNodeInfo(SyncMaster.covert(identity))
                    .addAllChunkIds(longs);
            builder.addItems(nodeBuilder.build());
        });
        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SyncPathMetaItem that = (SyncPathMetaItem) o;
        // Compares all mutable state, so two items are equal only while their lists and maps match
        // element for element.
        return isDelete == that.isDelete && Objects.equals(path, that.path) && Objects.equals(standardChunkIds, that.standardChunkIds) && Objects.equals(nodeIdentityMap, that.nodeIdentityMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, standardChunkIds, isDelete, nodeIdentityMap);
    }
}
