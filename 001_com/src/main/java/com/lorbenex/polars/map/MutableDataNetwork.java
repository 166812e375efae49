package com.lorbenex.polars.map;

import java.util.Optional;

/**
 * A directed network of data nodes. Between two nodes there is at most one edge; it holds the snap
 * edges between versions of those nodes.
 */
public interface MutableDataNetwork extends SuccessorsFunction<DataNode> {

    /**
     * False when the node is there already.
     */
    boolean addNode(DataNode node);

    /**
     * Removes the node with all its edges; false when it is not there.
     */
    boolean removeNode(DataNode node);

    /**
     * Adds both nodes and the edge from src to tar; false when the edge was there already.
     */
    boolean connectEdge(DataNode src, DataNode tar);

    /**
     * Connects the unversioned nodes and adds the snap edge between the versions with its value;
     * false when that snap edge was there already.
     */
    boolean putEdge(DataNodeWithVersion src, DataNodeWithVersion tar, EdgeValue value);

    /**
     * Removes the snap edge between the two versions, if there is one.
     */
    Optional<SnapEdge> removeEdge(DataNodeWithVersion src, DataNodeWithVersion tar);

    /**
     * The edge between the (unversioned) ends of the pair, if they are connected.
     */
    Optional<DataEdge> getEdgeValue(EndpointPair<? extends DataNode> pair);
}
