/*
 * Lists the join kinds, and isAntiJoin picks out the left and right anti kinds.
 */
package com.lorbenex.polars.mpp.planner.node.join;

/**
 * Join kinds of the planner.
 */
public enum JoinType {
    INNER,
    LEFT_OUTER,
    RIGHT_OUTER,
    FULL_OUTER,
    LEFT_SEMI,
    RIGHT_SEMI,
    LEFT_ANTI,
    RIGHT_ANTI;

    public boolean isAntiJoin() {
        return this == LEFT_ANTI || this == RIGHT_ANTI;
    }
}
