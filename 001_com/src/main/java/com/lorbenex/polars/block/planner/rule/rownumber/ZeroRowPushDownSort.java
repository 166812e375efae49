/*
 * Replaces a sort that outputs no columns with a projection that has no assignments over the
 * sort's input.
 */
package com.lorbenex.polars.block.planner.rule.rownumber;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;

public class ZeroRowPushDownSort implements Rule<SortNode> {

    private static Pattern<SortNode> PATTERN = Patterns.sort();

    @Override
    public Pattern<SortNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(SortNode node, Captures captures, Context context) {
        if (node.getOutputVariables().size() == 0) {
            // The projection reuses the sort's id and passes every input row through without
            // emitting any column.
            return Result.ofPlanNode(new ProjectNode(node.getId(), node.getSource(), Assignments.builder().build()));
        } else {
            return Result.empty();
        }
    }
}
