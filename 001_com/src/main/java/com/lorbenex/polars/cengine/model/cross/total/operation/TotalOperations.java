/*
 * Factory for TotalOperation accumulators, returning a new instance on every call so that callers
 * never share state.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;

public class TotalOperations {

    public static TotalOperation sum() {
        return new TotalSumOperation();
    }

    public static TotalOperation avg() {
        return new TotalAvgOperation();
    }

    public static TotalOperation count() {
        return new TotalCountOperation();
    }

    /**
     * Maps AVG, SUM and COUNT to their operations; any other aggregation throws
     * UnsupportedOperationException naming it.
     */
    public static TotalOperation createByAggregation(AggregateSignature.Aggregation aggregation) {
        switch (aggregation) {
            case AVG:
                return avg();
            case SUM:
                return sum();
            case COUNT:
                return count();
            default:
                throw new UnsupportedOperationException("todo: impl TotalOperation for " + aggregation);
        }
    }
}
