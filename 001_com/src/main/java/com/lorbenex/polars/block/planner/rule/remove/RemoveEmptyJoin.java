/*
 * Turns a join into an empty source with the join's output columns as soon as any one of its
 * inputs is an EmptyDataSource.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;

public class RemoveEmptyJoin implements Rule<JoinNode> {
    /**
     * Matches every join; the emptiness test is done in apply because it has to inspect each
     * input.
     */
    private static final Pattern<JoinNode> PATTERN = Patterns.join();

    @Override
    public Pattern<JoinNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(JoinNode node, Captures captures, Rule.Context context) {
        for (PlanNode source : node.getSources()) {
            // Each input is resolved through the context lookup, and the resolved node is what
            // gets type-checked.
            PlanNode resolve = context.getLookup().resolve(source);
            if (resolve instanceof DataSourceNode) {
                if (((DataSourceNode) resolve).getDataSource() instanceof EmptyDataSource) {
                    return Result.ofPlanNode(new DataSourceNode(PlanNodeIdAllocator.genNextId(), new EmptyDataSource(node.getOutputVariables())));
                }
            }
        }

        // No empty input was found, so the plan is left as it is.
        return Result.empty();
    }
}
