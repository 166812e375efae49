package com.lorbenex.polars.mpp.planner.node.aggregation;

/**
 * Phase of an aggregation. A LOCAL step pre-aggregates on each worker, the GLOBAL step combines
 * those partial results (or aggregates in one step when the aggregation is not split).
 */
public enum AggType {
    LOCAL,
    GLOBAL;

    public boolean isGlobal() {
        return this == GLOBAL;
    }
}
