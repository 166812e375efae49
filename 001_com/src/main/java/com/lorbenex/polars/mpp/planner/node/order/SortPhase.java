/*
 * Two sort stages, PARTIAL and FINAL, with predicates that tell which stage a value is.
 */
package com.lorbenex.polars.mpp.planner.node.order;

public enum SortPhase {
    PARTIAL,
    FINAL;

    public boolean isPartial()
    {
        return this.equals(PARTIAL);
    }

    public boolean isFinal()
    {
        return this.equals(FINAL);
    }
}
