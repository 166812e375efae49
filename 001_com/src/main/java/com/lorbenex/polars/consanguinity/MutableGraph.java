/*
 * Graph whose nodes can be replaced, pruned, removed or deleted.
 */
package com.lorbenex.polars.consanguinity;

public interface MutableGraph extends Graph {
    Graph asGraph();

    boolean replaceNode(int id, Node node);

    void prune();

    boolean remove(Node node);

    boolean delete(Node node);
}
