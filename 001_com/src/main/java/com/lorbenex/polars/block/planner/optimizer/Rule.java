/*
 * Contract for a plan rewrite. The optimizer matches getPattern against a node and, on a match,
 * calls apply with the captures and a shared Context. It reads the Result: an empty result, or one
 * holding the very same node, counts as no change.
 */
package com.lorbenex.polars.block.planner.optimizer;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.cost.StatsProvider;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;

import java.util.Objects;
import java.util.Optional;

/**
 * A rewrite of the plan at nodes matching getPattern.
 */
public interface Rule<T> {

    Pattern<T> getPattern();

    /**
     * The optimizer skips a rule that returns false here, before matching its pattern.
     */
    default boolean isEnabled() {
        return true;
    }

    Result apply(T node, Captures captures, Context context);

    interface Context {
        Lookup getLookup();

        PlanNodeIdAllocator getIdAllocator();

        PlanVariableAllocator getVariableAllocator();

        StatsProvider getStatsProvider();

        /**
         * May be null when the plan is optimized without a cost context.
         */
        CostContext getCostContext();
    }

    final class Result {
        /**
         * A single shared instance stands for every no-change result.
         */
        private static final Result EMPTY = new Result(null);

        private final PlanNode transformedPlan;

        private Result(PlanNode transformedPlan) {
            this.transformedPlan = transformedPlan;
        }

        public static Result empty() {
            return EMPTY;
        }

        public static Result ofPlanNode(PlanNode transformedPlan) {
            // Null is rejected, so no change must be given with empty().
            return new Result(Objects.requireNonNull(transformedPlan, "transformedPlan is null"));
        }

        public Optional<PlanNode> getTransformedPlan() {
            return Optional.ofNullable(transformedPlan);
        }

        public boolean isEmpty() {
            return transformedPlan == null;
        }
    }
}
