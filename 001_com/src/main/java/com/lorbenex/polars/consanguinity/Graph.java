/*
 * Read-only contract for a directed graph of integer-id nodes: neighbours in both directions,
 * degrees, edge lookup and a mutable view.
 */
package com.lorbenex.polars.consanguinity;

import java.util.Optional;
import java.util.Set;

public interface Graph {
    MutableGraph asMutable();

    Set<Node> allNodes();

    Set<Node> fathers(Node node);

    Set<Node> children(Node node);

    int nodeSize();

    Optional<Node> getNode(int id);

    Optional<Edge> edgeValue(Node father, Node child);

    int inDegree(Node node);

    int outDegree(Node node);
}
