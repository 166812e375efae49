/*
 * Translates each aggregate kind of the criterion API into the matching Polars aggregate operator
 * constant, returned from the visit method for that kind. Percentile, approximate distinct count,
 * first, last, grouping and distinct values have no operator here and throw
 * UnsupportedOperationException naming the method.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;

/**
 * Holds no state, so a single instance can be reused across any number of projections.
 */
public class PolarsAggregateFunctionProjectionVisitor implements AggregateFunctionProjectionVisitor<AggregateFunction> {
    @Override
    public AggregateFunction visitSum() {
        return Operators.AGGREGATE_SUM;
    }

    @Override
    public AggregateFunction visitPercentile(double percentile) {
        // Any percentile value fails the same way, so callers must keep percentile projections off
        // this translation path.
        throw new UnsupportedOperationException("visitPercentile");
    }

    @Override
    public AggregateFunction visitMax() {
        return Operators.AGGREGATE_MAX;
    }

    @Override
    public AggregateFunction visitMin() {
        return Operators.AGGREGATE_MIN;
    }

    @Override
    public AggregateFunction visitCount() {
        return Operators.AGGREGATE_COUNT;
    }

    @Override
    public AggregateFunction visitDistinctCount() {
        return Operators.AGGREGATE_DISTINCT_COUNT;
    }

    @Override
    public AggregateFunction visitStandardDeviation() {
        return Operators.AGGREGATE_STANDARD_DEVIATION;
    }

    @Override
    public AggregateFunction visitMedian() {
        return Operators.AGGREGATE_MEDIAN;
    }

    @Override
    public AggregateFunction visitSumSquare() {
        return Operators.AGGREGATE_SUM_SQUARE;
    }

    @Override
    public AggregateFunction visitVariance() {
        return Operators.AGGREGATE_VARIANCE;
    }

    @Override
    public AggregateFunction visitAvg() {
        return Operators.AGGREGATE_AVG;
    }

    @Override
    public AggregateFunction visitApproximateDistinctCount() {
        throw new UnsupportedOperationException("visitApproximateDistinctCount");
    }

    @Override
    public AggregateFunction visitStringAppend() {
        return Operators.AGGREGATE_STRING_DISTINCT_APPEND;
    }


    @Override
    public AggregateFunction visitFirst(boolean ignoreNulls) {
        throw new UnsupportedOperationException("visitFirst");
    }

    @Override
    public AggregateFunction visitLast(boolean ignoreNulls) {
        throw new UnsupportedOperationException("visitLast");
    }

    @Override
    public AggregateFunction visitGrouping() {
        // Grouping and distinct-values projections likewise have no operator here and fail at
        // translation time.
        throw new UnsupportedOperationException("visitGrouping");
    }

    @Override
    public AggregateFunction visitDistinctValues() {
        throw new UnsupportedOperationException("visitDistinctValues");
    }
}
