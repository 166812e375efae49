/*
 * Rebuilds an aggregate function projection with both its inner projection and its condition
 * transformed, keeping the original's function kind, alias and type. The first constructor runs
 * the given projection visitor over the inner projection and the condition straight away, so each
 * visit method only assembles the result through BaseProjections.
 * AbstractProjectionTransformerVisitor creates this class with itself as that visitor and passes
 * it to the aggregate's acceptAggregate, which calls the visit method for the aggregate's
 * function.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateFunctionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;

public class TransformAggregateFunctionProjectionVisitor implements AggregateFunctionProjectionVisitor<AggregateFunctionProjection> {
    /**
     * This supplies the alias and type for each rebuilt projection; its own inner projection and
     * condition are not reused.
     */
    private final AggregateBasicFunctionProjection originProjection;
    /**
     * All three fields are final and set once, so every visit method on one instance uses the same
     * transformed parts.
     */
    private final DisaggregateProjection innerProjection;
    private final Condition innerCondition;

    public TransformAggregateFunctionProjectionVisitor(AggregateBasicFunctionProjection originProjection,
                                                       ProjectionVisitor<Projection> projectionReplaceVisitor) {
        this.originProjection = originProjection;
        // Transformation happens here, once per instance, not once per visit. The cast requires
        // the visitor to return a disaggregate projection for the inner projection; otherwise
        // construction fails with a ClassCastException.
        innerProjection = (DisaggregateProjection) BaseCriteriaTransformUtils.transform(originProjection.getProjection(), projectionReplaceVisitor);
        // The aggregate's own condition goes through the same visitor, so projections in the
        // condition get the same replacements as the inner projection.
        innerCondition = BaseCriteriaTransformUtils.transform(originProjection.getCondition(), projectionReplaceVisitor);
    }

    /**
     * This constructor takes parts that are already transformed and applies nothing further to
     * them.
     */
    public TransformAggregateFunctionProjectionVisitor(AggregateBasicFunctionProjection originProjection, DisaggregateProjection innerProjection, Condition innerCondition) {
        this.originProjection = originProjection;
        this.innerProjection = innerProjection;
        this.innerCondition = innerCondition;
    }

    @Override
    public AggregateBasicFunctionProjection visitSum() {
        // Example: take an original sum over price, aliased total, with condition price > 0. If
        // the visitor turns price into cost in both the inner projection and the condition, the
        // result is a sum over cost, aliased total, with condition cost > 0.
        return BaseProjections.sum(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitMax() {
        return BaseProjections.max(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitMin() {
        return BaseProjections.min(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitCount() {
        // count, avg and stringAppend take type before alias, and the arguments follow each
        // factory's order.
        return BaseProjections.count(innerProjection, originProjection.getType(), originProjection.getAlias(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitDistinctCount() {
        return BaseProjections.distinctCount(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitStandardDeviation() {
        return BaseProjections.standardDeviation(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitMedian() {
        return BaseProjections.median(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitSumSquare() {
        return BaseProjections.sumSquare(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitVariance() {
        return BaseProjections.variance(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitAvg() {
        return BaseProjections.avg(innerProjection, originProjection.getType(), originProjection.getAlias(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitStringAppend() {
        return BaseProjections.stringAppend(innerProjection, originProjection.getType(), originProjection.getAlias(), innerCondition);
    }

    @Override
    public AggregateBasicFunctionProjection visitPercentile(double percentile) {
        // The percentile value is supplied by the dispatching projection, not by the stored
        // original.
        return BaseProjections.percentile(innerProjection, originProjection.getAlias(), originProjection.getType(), percentile, innerCondition);
    }

    @Override
    public AggregateFunctionProjection visitApproximateDistinctCount() {
        return BaseProjections.approximateDistinctCount(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateFunctionProjection visitFirst(boolean ignoreNulls) {
        // ignoreNulls comes from the dispatch; only the inner projection and the condition differ
        // from the original.
        return BaseProjections.first(innerProjection, originProjection.getAlias(), originProjection.getType(), ignoreNulls, innerCondition);
    }

    @Override
    public AggregateFunctionProjection visitLast(boolean ignoreNulls) {
        // This works like visitFirst, building the last-value function with the dispatched flag.
        return BaseProjections.last(innerProjection, originProjection.getAlias(), originProjection.getType(), ignoreNulls, innerCondition);
    }

    @Override
    public AggregateFunctionProjection visitGrouping() {
        return BaseProjections.grouping(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }

    @Override
    public AggregateFunctionProjection visitDistinctValues() {
        return BaseProjections.distinctValues(innerProjection, originProjection.getAlias(), originProjection.getType(), innerCondition);
    }
}
