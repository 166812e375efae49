package com.solberix.booster.reduce;

import com.solberix.booster.node.Node;

import java.util.List;

/**
 * One root-to-leaf path of a node tree; index 0 is the root.
 */
class NodeRow {

    private final List<Node> nodes;

    NodeRow(List<Node> nodes) {
        this.nodes = nodes;
    }

    Node get(int index) {
        return nodes.get(index);
    }

    int size() {
        return nodes.size();
    }

    @Override
    public String toString() {
        return nodes.toString();
    }
}
