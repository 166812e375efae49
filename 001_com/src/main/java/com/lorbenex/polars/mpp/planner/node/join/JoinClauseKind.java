/*
 * Kinds of join equality: plain EQUAL or IS_NOT_DISTINCT_FROM comparison.
 */
package com.lorbenex.polars.mpp.planner.node.join;

public enum JoinClauseKind {
    EQUAL,
    IS_NOT_DISTINCT_FROM
}
