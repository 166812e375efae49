/*
 * Replaces a projection sitting directly on an empty data source with a new empty source whose
 * columns are the projection's outputs, so computed assignments are dropped along with the rows.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;

public class RemoveEmptyProject implements Rule<ProjectNode> {
    /**
     * Only a projection whose immediate child is a DataSourceNode holding an EmptyDataSource
     * matches.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source()
                    .matching(Patterns.dataSource()
                            .matching(source -> source.getDataSource() instanceof EmptyDataSource)));

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        // A fresh id comes from the static allocator, and the projection's own source is
        // discarded.
        return Result.ofPlanNode(
                new DataSourceNode(
                        PlanNodeIdAllocator.genNextId(),
                        new EmptyDataSource(node.getOutputVariables())
                )
        );
    }
}
