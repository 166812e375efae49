/*
 * Node that is never removable or available and cannot merge, so SimplifyStrategy never removes it
 * or its neighbours and prune always keeps it with its ancestors.
 */
package com.lorbenex.polars.consanguinity;

import java.util.List;

public class UselessNode implements Node {

    private final int id;

    public UselessNode(int id) {
        this.id = id;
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
        throw new UnsupportedOperationException();
    }

    @Override
    public Node withRemovable(boolean removable) {
        // The flag is ignored: the copy stays non-removable.
        return new UselessNode(id);
    }

    @Override
    public boolean removable() {
        return false;
    }

    @Override
    public boolean available() {
        return false;
    }
}
