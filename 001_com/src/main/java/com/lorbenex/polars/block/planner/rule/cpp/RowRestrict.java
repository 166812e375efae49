/*
 * Inserts a RowRestrictNode carrying a configured row limit between a plan node and its first
 * source whenever that source is a join, union or unnest.
 */
package com.lorbenex.polars.block.planner.rule.cpp;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.RowRestrictNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

public class RowRestrict implements Rule<PlanNode> {
    /**
     * Matching looks only at the source, so a node of any type above a join, union or unnest
     * qualifies.
     */
    private static final Pattern<PlanNode> PATTERN = Pattern.typeOf(PlanNode.class).with(Patterns.source().matching(planNode -> planNode instanceof JoinNode || planNode instanceof UnionNode || planNode instanceof UnnestNode));
    /**
     * Row limit given to every RowRestrictNode this rule creates.
     */
    private final long rowRestrict;

    public RowRestrict(long rowRestrict) {
        this.rowRestrict = rowRestrict;
    }

    @Override
    public Pattern<PlanNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(PlanNode node, Captures captures, Context context) {
        // A RowRestrictNode already sitting over such a source also matches the pattern; skipping
        // it keeps the rule from stacking restrictions again and again.
        if (node instanceof RowRestrictNode) {
            return Result.empty();
        }
        // Only the first source is wrapped, and the node's new child list holds just that wrapped
        // source.
        return Result.ofPlanNode(node.replaceChildren(ImmutableList.of(new RowRestrictNode(PlanNodeIdAllocator.genNextId(), node.getSources().get(0), rowRestrict))));
    }
}
