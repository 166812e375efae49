/*
 * Turns a pre-order traversal into root-to-leaf rows. The stack holds the path to the current
 * node, and a row is emitted whenever the next node is not deeper than the stack top. get emits
 * the final path.
 */
package com.solberix.booster.reduce;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;

import java.util.ArrayList;
import java.util.LinkedList;

class NodeRowAction implements NodeAction<NodeRowContainer> {

    private NodeRowContainer container = new NodeRowContainer();
    private LinkedList<Node> stack = new LinkedList<>();

    @Override
    public void actionPerform(Node node) {
        if (stack.size() != 0) {
            // A node at the same or a shallower column ends the current path. The path is saved as
            // a row, and the stack is popped back to the new node's parent.
            if (stack.getLast().getCol() >= node.getCol()) {
                NodeRow row = new NodeRow(new ArrayList<>(stack));
                container.addRow(row);
                // Pops lastCol - nodeCol + 1 entries, e.g. a stack of root(-1), a(0) and x(1)
                // followed by y(1) pops only x.
                for (int i = node.getCol(), size = stack.getLast().getCol(); i <= size; i++) {
                    stack.removeLast();
                }
            }
        }
        stack.add(node);
    }

    @Override
    public NodeRowContainer get() {
        if (stack.size() > 0) {
            // The last leaf's path is never followed by a shallower node, so it is added here.
            container.addRow(new NodeRow(new ArrayList<>(stack)));
        }
        return container;
    }
}
