/*
 * Declares a generic directed graph over vertices V and edges E, with edges addressed by their
 * source and target pair and listed per vertex by direction.
 */
package com.solberix.selector.optimize.graph;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface DirectedGraph<V, E> {

    boolean addVertex(V vertex);

    E addEdge(V sourceVertex, V targetVertex);

    E getEdge(V sourceVertex, V targetVertex);

    boolean removeEdge(V sourceVertex, V targetVertex);

    Set<V> vertexSet();

    void removeAllVertices(Collection<V> vertices);

    List<E> getOutwardEdges(V vertex);

    List<E> getInwardEdges(V vertex);

    Set<E> edgeSet();

    /**
     * Creates the E object for a source and target pair.
     */
    interface EdgeFactory<V, E> {
        E createEdge(V sourceVertex, V targetVertex);
    }
}
