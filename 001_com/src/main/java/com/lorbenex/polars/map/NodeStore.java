package com.lorbenex.polars.map;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Persistent store of one data network: its nodes, the successors and predecessors of each node,
 * and the edges between nodes.
 */
public interface NodeStore {

    Optional<List<SnapEdge>> readEdge(DataNode src, DataNode tar);

    void storeEdge(DataNode src, DataNode tar, List<SnapEdge> edges);

    void storeEdge(DataEdge dataEdge);

    void deleteEdge(DataEdge edge);

    DataEdge getEdge(DataNode src, DataNode tar);

    Optional<DataNode> readNode(String name);

    Set<DataNode> readSuccessorNodes(DataNode dataNode);

    Set<DataNode> readPredecessorNodes(DataNode dataNode);

    void storeSuccessorNodes(DataNode dataNode, Set<DataNode> dataNodes);

    void storePredecessorNodes(DataNode dataNode, Set<DataNode> dataNodes);

    void deleteSuccessorNodes(DataNode dataNode);

    void deletePredecessorNodes(DataNode dataNode);

    void storeNetworkNodes(Map<String, DataNode> nodes);

    Map<String, DataNode> readNetworkNodes();
}
