/*
 * Replaces a projection with its own source when its assignments are an identity and its output
 * variables match the source's outputs.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;

/**
 * Removes a projection that passes its source columns through unchanged and in the same order.
 */
public class RemoveRedundantIdentityProjections implements Rule<ProjectNode> {
    /**
     * The output list comparison requires the same variables in the same order, so the source can
     * stand in for the project without changing what parents read.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project()
            .matching(project -> project.getAssignments().isIdentity()
                    && project.getOutputVariables().equals(project.getSource().getOutputVariables()));

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        return Result.ofPlanNode(node.getSource());
    }
}
