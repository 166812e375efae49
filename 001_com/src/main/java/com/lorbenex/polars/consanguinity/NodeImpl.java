/*
 * Immutable Node: withRemovable and merge return a new instance that keeps the same id.
 */
package com.lorbenex.polars.consanguinity;

import java.util.List;

public class NodeImpl implements Node {
    private final int id;
    private final boolean removable;
    private final Weight value;

    public NodeImpl(int id, boolean removable, Weight value) {
        this.id = id;
        this.removable = removable;
        this.value = value;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public Weight getValue() {
        return value;
    }

    /**
     * Folds each father's weight into this node's weight from left to right with Weight.merge, and
     * an empty list gives a copy with an unchanged weight. A weight whose merge is unsupported,
     * such as DescribeWeight, makes this throw.
     */
    @Override
    public Node merge(List<Node> fathers) {
        Weight newValue = value;
        for (Node father : fathers) {
            newValue = newValue.merge(father.getValue());
        }
        return new NodeImpl(id, removable, newValue);
    }

    @Override
    public Node withRemovable(boolean removable) {
        return new NodeImpl(id, removable, value);
    }

    @Override
    public boolean removable() {
        return removable;
    }
}
