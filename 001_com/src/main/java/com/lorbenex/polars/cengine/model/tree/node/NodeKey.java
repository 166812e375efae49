/*
 * Value-equality key for a tree node: the chain of values from the node up to, but excluding, the
 * parentless top node. Equality and hash delegate to that list, so two nodes with equal value
 * paths produce equal keys.
 */
package com.lorbenex.polars.cengine.model.tree.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class NodeKey implements Serializable {

    private ArrayList<Object> chain;

    public NodeKey() {
        this.chain = new ArrayList<>();
    }

    public void add(Object obj) {
        chain.add(obj);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NodeKey nodeKey = (NodeKey) o;
        return Objects.equals(chain, nodeKey.chain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chain);
    }

    /**
     * Example: for root→A→B, calling on B stores [B, A]; calling on the root gives an empty chain.
     */
    public static NodeKey fromNode(Node node) {
        NodeKey key = new NodeKey();
        Node current = node;
        while (current.getParent() != null) {
            key.add(current.getValue());
            current = current.getParent();
        }
        return key;
    }

    @Override
    public String toString() {
        // Prints a reversed copy with the root side first, e.g. [A, B], and leaves the stored
        // order unchanged.
        ArrayList<Object> list = new ArrayList<>(chain);
        Collections.reverse(list);
        return list.toString();
    }
}
