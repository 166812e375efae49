/*
 * Graph vertex: integer id, Weight, removability flag, merging with fathers; available defaults to
 * true.
 */
package com.lorbenex.polars.consanguinity;

import java.util.List;

public interface Node {
    int getID();

    Weight getValue();

    Node merge(List<Node> fathers);

    Node withRemovable(boolean removable);

    boolean removable();

    default boolean available() {
        return true;
    }
}
