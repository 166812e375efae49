/*
 * Rebuilds an aggregate function projection around a different inner projection, keeping the
 * original's function, alias, type and condition. An aggregate projection's acceptAggregate calls
 * the visit method for its function kind, as AbstractProjectionTransformerVisitor does with
 * TransformAggregateFunctionProjectionVisitor. That method then builds the matching projection
 * through BaseProjections. Unlike that class, the replacement inner projection arrives ready-made,
 * and the condition is copied from the original without being transformed.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateFunctionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;

public class ReplaceAggregateFunctionProjectionVisitor implements AggregateFunctionProjectionVisitor<AggregateFunctionProjection> {
    /**
     * This supplies the alias, type and condition for every rebuilt projection.
     */
    private AggregateBasicFunctionProjection originProjection;
    /**
     * This becomes the argument of the rebuilt function in every visit method.
     */
    private DisaggregateProjection replaceInnerProjection;

    public ReplaceAggregateFunctionProjectionVisitor(AggregateBasicFunctionProjection originProjection,
                                                     DisaggregateProjection replaceInnerProjection) {
        this.originProjection = originProjection;
        this.replaceInnerProjection = replaceInnerProjection;
    }

    @Override
    public AggregateBasicFunctionProjection visitSum() {
        // Example: take an original sum over price with alias total and condition c, and replace
        // price with cost. The result is a sum over cost, still aliased total, with the original
        // type and condition c.
        return BaseProjections.sum(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitMax() {
        return BaseProjections.max(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitMin() {
        return BaseProjections.min(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitCount() {
        // BaseProjections.count takes type before alias, unlike sum, and the arguments here follow
        // that order.
        return BaseProjections.count(replaceInnerProjection, originProjection.getType(), originProjection.getAlias(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitDistinctCount() {
        return BaseProjections.distinctCount(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitStandardDeviation() {
        return BaseProjections.standardDeviation(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitMedian() {
        return BaseProjections.median(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitSumSquare() {
        return BaseProjections.sumSquare(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitVariance() {
        return BaseProjections.variance(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitAvg() {
        // avg also takes type before alias.
        return BaseProjections.avg(replaceInnerProjection, originProjection.getType(), originProjection.getAlias(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitStringAppend() {
        // stringAppend also takes type before alias.
        return BaseProjections.stringAppend(replaceInnerProjection, originProjection.getType(), originProjection.getAlias(), originProjection.getCondition());
    }

    @Override
    public AggregateBasicFunctionProjection visitPercentile(double percentile) {
        // The percentile value comes from the dispatch, not from the original projection, and it
        // is passed between type and condition.
        return BaseProjections.percentile(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), percentile, originProjection.getCondition());
    }

    @Override
    public AggregateFunctionProjection visitApproximateDistinctCount() {
        // From here on, the declared return type widens to AggregateFunctionProjection, and the
        // alias-then-type order resumes.
        return BaseProjections.approximateDistinctCount(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateFunctionProjection visitFirst(boolean ignoreNulls) {
        // ignoreNulls is supplied by the dispatching projection and forwarded unchanged.
        return BaseProjections.first(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), ignoreNulls, originProjection.getCondition());
    }

    @Override
    public AggregateFunctionProjection visitLast(boolean ignoreNulls) {
        // This mirrors visitFirst, again taking the flag from the dispatch.
        return BaseProjections.last(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), ignoreNulls, originProjection.getCondition());
    }

    @Override
    public AggregateFunctionProjection visitGrouping() {
        // This follows the same pattern: the replacement inner projection with the original alias,
        // type and condition.
        return BaseProjections.grouping(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }

    @Override
    public AggregateFunctionProjection visitDistinctValues() {
        return BaseProjections.distinctValues(replaceInnerProjection, originProjection.getAlias(), originProjection.getType(), originProjection.getCondition());
    }
}
