/*
 * Collapses a filter over an empty data source into an empty source exposing the filter's output
 * columns, since filtering no rows still yields no rows.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;

public class RemoveEmptyFilter implements Rule<FilterNode> {
    /**
     * Matches only when the filter's immediate child is a data-source node whose data source is an
     * EmptyDataSource.
     */
    private static final Pattern<FilterNode> PATTERN = Patterns.filter()
            .with(Patterns.source()
                    .matching(Patterns.dataSource()
                            .matching(source -> source.getDataSource() instanceof EmptyDataSource)));

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode node, Captures captures, Context context) {
        // Outputs are taken from the filter so variable identities above it do not change.
        return Result.ofPlanNode(
                new DataSourceNode(
                        PlanNodeIdAllocator.genNextId(),
                        new EmptyDataSource(node.getOutputVariables())
                )
        );
    }
}
