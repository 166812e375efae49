/*
 * Identifies a node by the values on its path. `fromNode` climbs through parents, appending each
 * value, and stops before the root, so the root's own value is never included. The chain is stored
 * leaf-first, `toString` shows it root-first, and equality compares chains element by element.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * 节点搜索编号。
 */
public final class NodeKey implements Serializable {
    private ArrayList<Object> chain = new ArrayList<>();

    public void add(Object o) {
        chain.add(o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeKey nodeKey = (NodeKey) o;
        return Objects.equals(chain, nodeKey.chain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chain);
    }

    public static NodeKey fromNode(Node node) {
        NodeKey key = new NodeKey();
        // For root→A→B, starting at B gives chain [B, A], which prints as "[A, B]". The root
        // itself gives an empty key.
        while (node.getParent() != null) {
            key.add(node.getValue());
            node = node.getParent();
        }
        return key;
    }

    @Override
    public String toString() {
        ArrayList<Object> list = new ArrayList<>(chain);
        Collections.reverse(list);
        return list.toString();
    }
}
