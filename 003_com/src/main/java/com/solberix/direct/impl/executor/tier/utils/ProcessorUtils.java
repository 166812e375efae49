package com.solberix.direct.impl.executor.tier.utils;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.selector.helper.visitor.BaseFalseProjectionVisitor;

import java.util.EnumSet;
import java.util.Set;

/**
 * Helpers of the tier processors.
 */
public class ProcessorUtils {

    /**
     * Aggregations whose value for a group cannot be built from the values of its sub-groups, so
     * every tier needs its own query.
     */
    private static final Set<BasicAggregateFunction> TIER_FUNCTIONS = EnumSet.of(
            BasicAggregateFunction.AVG,
            BasicAggregateFunction.DISTINCT_COUNT,
            BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT,
            BasicAggregateFunction.STANDARD_DEVIATION,
            BasicAggregateFunction.VARIANCE,
            BasicAggregateFunction.MEDIAN,
            BasicAggregateFunction.PERCENTILE,
            BasicAggregateFunction.DISTINCT_VALUES);

    private static final ProjectionVisitor<Boolean> TIER_PROJECTION_VISITOR = new BaseFalseProjectionVisitor() {
        @Override
        public Boolean visit(AggregateBasicFunctionProjection projection) {
            return TIER_FUNCTIONS.contains(projection.getFunction());
        }

        @Override
        public Boolean visit(AggregateFormulaProjection projection) {
            return projection.getParas().values().stream().anyMatch(para -> para.accept(this));
        }
    };

    private ProcessorUtils() {
    }

    /**
     * True for a projection that is, or is a formula over, an aggregation that has to be computed
     * per tier.
     */
    public static ProjectionVisitor<Boolean> getTierProjectionVisitor() {
        return TIER_PROJECTION_VISITOR;
    }
}
