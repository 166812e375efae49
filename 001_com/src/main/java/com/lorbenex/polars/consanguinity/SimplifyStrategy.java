/*
 * Repeatedly removes removable nodes that have at least one parent, exactly one child, and are
 * available along with all their neighbours, until a full pass removes nothing.
 */
package com.lorbenex.polars.consanguinity;

import java.util.Set;

public class SimplifyStrategy implements Strategy {

    @Override
    public Graph plan(Graph graph) {

        MutableGraph mutable = graph.asMutable();
        boolean done = false;
        while (!done) {
            done = true;
            Set<Node> nodes = mutable.allNodes();

            for (Node node : nodes) {
                if (node.removable() && single(mutable, node) && allUse(mutable, node)) {
                    // Another pass is needed because a removal can make other nodes qualify: if p
                    // has children {b, c} and b's only child is c, removing b leaves p with the
                    // single child c.
                    done = false;
                    mutable.remove(node);
                }
            }
        }

        return mutable.asGraph();
    }

    private boolean single(Graph graph, Node node) {
        // Checked first because inDegree and outDegree throw for an id that is no longer present.
        if (!graph.getNode(node.getID()).isPresent()) {
            return false;
        }
        if (graph.inDegree(node) == 0) {
            return false;
        }

        return graph.outDegree(node) == 1;
    }

    /**
     * Refusing unavailable neighbours keeps UselessNode children out of remove, whose merge would
     * throw.
     */
    private boolean allUse(Graph graph, Node node) {

        if (!node.available()) {
            return false;
        }

        for (Node father : graph.fathers(node)) {
            if (!father.available()) {
                return false;
            }
        }

        for (Node child : graph.children(node)) {
            if (!child.available()) {
                return false;
            }
        }

        return true;
    }
}
