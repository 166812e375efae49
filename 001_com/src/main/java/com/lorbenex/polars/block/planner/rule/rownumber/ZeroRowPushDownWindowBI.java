/*
 * Replaces a WindowBI node that outputs no columns with a projection that has no assignments over
 * its input.
 */
package com.lorbenex.polars.block.planner.rule.rownumber;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;

public class ZeroRowPushDownWindowBI implements Rule<WindowBINode> {

    private static Pattern<WindowBINode> PATTERN = Patterns.windowBI();

    @Override
    public Pattern<WindowBINode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(WindowBINode node, Captures captures, Context context) {
        if (node.getOutputVariables().size() == 0) {
            // The new projection takes over the node's id and its source, and adds no assignments,
            // so no column is emitted.
            return Result.ofPlanNode(new ProjectNode(node.getId(), node.getSource(), Assignments.builder().build()));
        } else {
            return Result.empty();
        }
    }
}
