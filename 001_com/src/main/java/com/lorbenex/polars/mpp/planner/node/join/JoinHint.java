/*
 * Hint values a join can carry: SHUFFLE, BROADCAST, LOCAL or NONE.
 */
package com.lorbenex.polars.mpp.planner.node.join;

public enum JoinHint {
    SHUFFLE,
    BROADCAST,
    LOCAL,
    NONE
}
