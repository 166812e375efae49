/*
 * Inserts a projection between a sort and its source when the limit above the sort needs only some
 * columns, keeping the limit's outputs plus every ordering column. Ordering schemas name their
 * columns, so each name is resolved to a variable through a SchemaLayout built from the sort
 * source's outputs. The rebuilt sort keeps its id and orderings and outputs the limit's variables.
 * The limit keeps its id, offset and row count.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 裁剪limit的表，数据源为sortNode时，[Sort(~)]
 *
 */
public class PushLimitColsIntoSort implements Rule<LimitNode> {

    private static final Capture<SortNode> CHILD = Capture.newCapture();

    private static final Pattern<LimitNode> PATTERN =
            Patterns.limit().with(Patterns.source().matching(
                    Patterns.sort().capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        SortNode sortNode = captures.get(CHILD);

        SchemaLayout oldInputLayout = new SchemaLayout(sortNode.getSource().getOutputVariables());

        Set<VariableReferenceExpression> usedVariables = new LinkedHashSet<>(node.getOutputVariables());

        for (SortSchema sortSchema : sortNode.getOrderingSchemas()) {
            // The sort still needs its ordering columns even when the limit does not output them.
            usedVariables.add(oldInputLayout.getVariable(sortSchema.getName()));
        }
        // There is no change when every source column is still needed, or when the limit already
        // outputs as many variables as the sort. Example: source a, b, c, d, a limit outputting a,
        // and a sort on c give a, c, which passes both checks.
        if (usedVariables.size() == oldInputLayout.size() || node.getOutputVariables().size() == sortNode.getOutputVariables().size()) {
            return Result.empty();
        }
        return Result.ofPlanNode(new LimitNode(node.getId(),
                new SortNode(sortNode.getId(),
                        new ProjectNode(PlanNodeIdAllocator.genNextId(), sortNode.getSource(), Assignments.simple(usedVariables)),
                        sortNode.getOrderingSchemas(),
                        node.getOutputVariables()),
                node.getOffset(),
                node.getLimit(),
                node.getOutputVariables()));
    }
}
