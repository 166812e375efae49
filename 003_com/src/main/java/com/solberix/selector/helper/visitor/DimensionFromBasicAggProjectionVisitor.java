/*
 * Rebuilds a Dimension from a basic aggregate projection. Each visit method converts the
 * projection's inner disaggregated projection with DimensionHelper.fromDisProjection, wraps it in
 * the matching aggregate, and fixes it at the groups level through BaseDimensions.fixed. Grouping
 * and distinct-values aggregates have no counterpart here and throw UnsupportedOperationException.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;

import java.util.List;

/**
 * The projection's acceptAggregate chooses which method runs, so the function is known from the
 * method rather than read from a field.
 */
public class DimensionFromBasicAggProjectionVisitor implements AggregateFunctionProjectionVisitor<Dimension> {

    /**
     * The level every aggregate is fixed at, passed to BaseDimensions.fixed unchanged. When
     * DimensionFromProjectionVisitor was built without groups, this is null.
     */
    private List<Dimension> groups;
    /**
     * Only its inner projection is read, and that is converted again in each method.
     */
    private AggregateBasicFunctionProjection aggregateFunctionProjection;

    public DimensionFromBasicAggProjectionVisitor(List<Dimension> groups, AggregateBasicFunctionProjection aggregateFunctionProjection) {
        this.groups = groups;
        this.aggregateFunctionProjection = aggregateFunctionProjection;
    }

    @Override
    public Dimension visitSum() {
        // For example, a sum over field amount with groups [region] becomes a sum of amount fixed
        // per region.
        return BaseDimensions.fixed(groups, BaseDimensions.sum(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitMax() {
        return BaseDimensions.fixed(groups, BaseDimensions.max(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitMin() {
        return BaseDimensions.fixed(groups, BaseDimensions.min(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitCount() {
        return BaseDimensions.fixed(groups, BaseDimensions.count(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitDistinctCount() {
        return BaseDimensions.fixed(groups, BaseDimensions.distinctCount(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitStandardDeviation() {
        return BaseDimensions.fixed(groups, BaseDimensions.standardDeviation(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitMedian() {
        return BaseDimensions.fixed(groups, BaseDimensions.median(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitSumSquare() {
        return BaseDimensions.fixed(groups, BaseDimensions.sumSquare(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitVariance() {
        return BaseDimensions.fixed(groups, BaseDimensions.variance(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitAvg() {
        return BaseDimensions.fixed(groups, BaseDimensions.avg(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitStringAppend() {
        return BaseDimensions.fixed(groups, BaseDimensions.stringAppend(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitPercentile(double percentile) {
        // The percentile argument is passed through to the dimension unchanged.
        return BaseDimensions.fixed(groups, BaseDimensions.percentile(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection()), percentile));
    }

    @Override
    public Dimension visitApproximateDistinctCount() {
        return BaseDimensions.fixed(groups, BaseDimensions.approximateDistinctCount(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection())));
    }

    @Override
    public Dimension visitFirst(boolean ignoreNulls) {
        // The ignoreNulls flag is forwarded as given, here and in visitLast.
        return BaseDimensions.fixed(groups, BaseDimensions.first(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection()), ignoreNulls));
    }

    @Override
    public Dimension visitLast(boolean ignoreNulls) {
        return BaseDimensions.fixed(groups, BaseDimensions.last(DimensionHelper.fromDisProjection(aggregateFunctionProjection.getProjection()), ignoreNulls));
    }

    @Override
    public Dimension visitGrouping() {
        // Grouping has no dimension form in this conversion.
        throw new UnsupportedOperationException();
    }

    @Override
    public Dimension visitDistinctValues() {
        throw new UnsupportedOperationException();
    }

}
