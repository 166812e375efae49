/*
 * Swaps the children of a join so that the side with the larger estimated row count ends up on the
 * left, using row counts from the context's stats provider. The rule matches every join node,
 * leaves half-connect join types alone, and is enabled only when one of two flags in Constants is
 * set.
 */
package com.lorbenex.polars.block.planner.rule.joins;

import com.lorbenex.polars.block.planner.cost.CostComparator;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.utils.Constants;

/**
 * 交换join左右表顺序
 *
 */
public class FlipJoin implements Rule<JoinNode> {
    private final Pattern<JoinNode> joinNodePattern;

    public FlipJoin(CostComparator costComparator) {
        joinNodePattern = Patterns.join();
    }

    @Override
    public Pattern<JoinNode> getPattern() {
        return joinNodePattern;
    }

    @Override
    public Result apply(JoinNode joinNode, Captures captures, Context context) {
        if (joinNode.getJoinType().isHalfConnect()) {
            return Result.empty();
        }
        double leftRowCount = context.getStatsProvider().getStats(joinNode.getLeft()).getOutputRowCount();
        double rightRowCount = context.getStatsProvider().getStats(joinNode.getRight()).getOutputRowCount();
        // With no estimate for either side there is nothing to compare. A NaN right count always
        // flips. A NaN left count with a known right count does not flip, because the comparison
        // with NaN is false. Example: left 100 and right 5000 flips; left 5000 and right 100
        // stays.
        if (Double.isNaN(leftRowCount) && Double.isNaN(rightRowCount)) {
            return Result.empty();
        }
        if (Double.isNaN(rightRowCount) || rightRowCount > leftRowCount) {
            return Result.ofPlanNode(joinNode.flipChildren());
        }
        return Result.empty();
    }

    @Override
    public boolean isEnabled() {
        return Constants.POLARS_NATIVE_SUPPORTED || Constants.FLIP_JOIN_ENABLED;
    }

}
