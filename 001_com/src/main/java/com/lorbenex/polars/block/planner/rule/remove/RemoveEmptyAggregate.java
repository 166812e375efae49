/*
 * Replaces an aggregate whose direct input is a data-source node backed by EmptyDataSource with a
 * new empty source carrying the aggregate's output columns, so parents still see the same
 * variables.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;

public class RemoveEmptyAggregate implements Rule<AggregateNode> {
    /**
     * The pattern does all the checking, so apply runs only on a match and needs no further test.
     */
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate()
            .with(Patterns.source()
                    .matching(Patterns.dataSource()
                            .matching(source -> source.getDataSource() instanceof EmptyDataSource)));

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(AggregateNode node, Captures captures, Context context) {
        // The new node takes a fresh id from the static allocator rather than from the rule
        // context.
        return Result.ofPlanNode(
                new DataSourceNode(
                        PlanNodeIdAllocator.genNextId(),
                        new EmptyDataSource(node.getOutputVariables())
                )
        );
    }
}
