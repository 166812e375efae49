/*
 * Removes a Project, Sort, Window or WindowBI node that sits directly under a Limit when the limit
 * outputs no columns, so the limit reads the grandchild instead. With no columns above the limit,
 * the skipped node's columns are never read.
 */
package com.lorbenex.polars.block.planner.rule.rownumber;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;

import java.util.HashSet;

public class ZeroRowPushDownLimit implements Rule<LimitNode> {

    private static final Capture<PlanNode> CHILD = Capture.newCapture();
    private static Pattern<LimitNode> PATTERN = Patterns.limit()
        .with(Patterns.source().capturedAs(CHILD));
    /**
     * Checked against the child's exact runtime class, so subclasses of these node types do not
     * match.
     */
    private static HashSet<Class<? extends PlanNode>> sourceClazz = new HashSet<>();
    static {
        sourceClazz.add(ProjectNode.class);
        sourceClazz.add(SortNode.class);
        sourceClazz.add(WindowNode.class);
        sourceClazz.add(WindowBINode.class);
    }

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        // Both conditions must hold; a limit that outputs any column, or any other child type,
        // leaves the plan unchanged.
        if (node.getOutputVariables().size() == 0 && sourceClazz.contains(captures.get(CHILD).getClass())) {
            // Rebuilds the limit over the child's own sources, so for a one-source child the limit
            // ends up directly above that source.
            return Result.ofPlanNode(node.replaceChildren(node.getSource().getSources()));
        } else {
            return Result.empty();
        }
    }
}
