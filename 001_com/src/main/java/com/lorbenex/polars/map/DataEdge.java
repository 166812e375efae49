package com.lorbenex.polars.map;

import java.util.List;
import java.util.Optional;

/**
 * All snap edges between two unversioned nodes.
 */
public interface DataEdge {

    EndpointPair<DataNode> getPair();

    List<SnapEdge> getEdgeValue();

    /**
     * False when the snap edge is there already.
     */
    boolean addSnapEdge(SnapEdge snapEdge);

    Optional<SnapEdge> removeSnapEdge(SnapEdge snapEdge);

    Optional<SnapEdge> removeSnapEdge(DataNodeWithVersion src, DataNodeWithVersion tar);
}
