/*
 * Inserts a projection beneath a filter that feeds a limit, so the filter's input carries only the
 * columns the limit outputs plus the columns its predicate reads. The limit keeps its id, offset,
 * row count and output variables. The filter keeps its predicate but gets the new project, with an
 * id from the context's allocator, as its only child.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 裁剪limit中的表，数据源为filterNode时, [Filter(source)]
 *
 */
public class PushLimitColsIntoFilter implements Rule<LimitNode> {

    private static final Capture<FilterNode> CHILD = Capture.newCapture();

    private static final Pattern<LimitNode> PATTERN =
            Patterns.limit().with(Patterns.source().matching(
                    Patterns.filter().capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        FilterNode filterNode = captures.get(CHILD);

        // The LinkedHashSet puts the limit's outputs first, in order, then appends the predicate's
        // columns and drops duplicates. Example: limit outputs a, b and a predicate reading b, c
        // give a, b, c.
        Set<VariableReferenceExpression> usedVariables = new LinkedHashSet<>(node.getOutputVariables());
        usedVariables.addAll(RowExpressionUtils.extractColumnVariables(filterNode.getPredicate()));

        // If the set is as large as the filter's output, nothing can be removed. For example, a
        // filter producing a, b, c with the set above is left unchanged.
        if (filterNode.getOutputVariables().size() == usedVariables.size()) {
            // no pruning required.
            return Result.empty();
        }
        return Result.ofPlanNode(new LimitNode(node.getId(),
                filterNode.replaceChildren(ImmutableList.of(
                        new ProjectNode(context.getIdAllocator().getNextId(),
                                filterNode.getSource(),
                                Assignments.simple(usedVariables)))),
                node.getOffset(),
                node.getLimit(),
                node.getOutputVariables()
        ));
    }
}
