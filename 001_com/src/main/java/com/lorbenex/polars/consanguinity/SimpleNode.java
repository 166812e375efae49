/*
 * Node whose value is always DescribeWeight.DEFAULT and whose merge returns itself unchanged, so
 * absorbing a removed parent leaves it as it was.
 */
package com.lorbenex.polars.consanguinity;

import java.util.List;

public class SimpleNode implements Node {

    private final int id;
    private final boolean removable;

    /**
     * Nodes built with only an id are removable.
     */
    public SimpleNode(int id) {
        this.id = id;
        this.removable = true;
    }

    public SimpleNode(int id, boolean removable) {
        this.id = id;
        this.removable = removable;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public Weight getValue() {
        return DescribeWeight.DEFAULT;
    }

    @Override
    public Node merge(List<Node> fathers) {
        return this;
    }

    @Override
    public Node withRemovable(boolean removable) {
        // Returns a new node rather than changing this one, since the fields are final.
        return new SimpleNode(id, removable);
    }

    @Override
    public boolean removable() {
        return removable;
    }
}
