/*
 * Folds filters whose predicate compares two constants, either removing the filter or replacing it
 * with an empty source. This leaves no per-row work for a condition already known at planning
 * time.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;

/**
 * Folds a filter whose predicate is EqualsFunction(lhs, rhs) with both lhs and rhs constant:
 * the filter is dropped when the values are equal, otherwise replaced by an empty source.
 */
public class SimpleRowExpressionFilter implements Rule<FilterNode> {
    /**
     * The pattern guarantees an EqualsFunction with constants in both argument slots 0 and 1,
     * which is what makes the casts in apply valid.
     */
    private static final Pattern<FilterNode> PATTERN = Patterns.filter()
            .with(Patterns.Filter.predicate()
                    .matching(predicate ->
                            predicate instanceof EqualsFunction
                            && ((EqualsFunction) predicate).getArguments().get(0) instanceof ConstantExpression
                            && ((EqualsFunction) predicate).getArguments().get(1) instanceof ConstantExpression
                    )
            );

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode node, Captures captures, Context context) {
        RowExpression filterExpression = node.getPredicate();

        ConstantExpression lhs = (ConstantExpression) ((EqualsFunction) filterExpression).getArguments().get(0);
        ConstantExpression rhs = (ConstantExpression) ((EqualsFunction) filterExpression).getArguments().get(1);

        // A null left value is handled first so equals is never called on null. Two nulls count as
        // a match and keep the source, while null against a value empties the result.
        if (lhs.getValue() == null) {
            if (rhs.getValue() == null) {
                return Result.ofPlanNode(node.getSource());
            } else {
                return Result.ofPlanNode(
                        new DataSourceNode(PlanNodeIdAllocator.genNextId(),
                                new EmptyDataSource(node.getOutputVariables())
                        )
                );
            }
        }

        // Non-null values are compared with equals. For example, 5 = 5 keeps the source, while 5 =
        // 6, or 5 against a null right value, falls through to the empty source.
        if (lhs.getValue().equals(rhs.getValue())) {
            return Result.ofPlanNode(node.getSource());
        }

        // The empty source keeps the filter's output columns.
        return Result.ofPlanNode(
                new DataSourceNode(PlanNodeIdAllocator.genNextId(),
                        new EmptyDataSource(node.getOutputVariables())
                )
        );
    }
}
