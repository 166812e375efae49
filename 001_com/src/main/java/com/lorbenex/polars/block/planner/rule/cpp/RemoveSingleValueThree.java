/*
 * Removes an aggregate made only of SINGLE_VALUE calls when a projection over another aggregate
 * sits beneath it. The parent aggregate is dropped, and the projection is rebuilt directly on the
 * inner aggregate. Projection outputs read by a SINGLE_VALUE call take the name of that call's
 * parent output. The parent must have grouping keys, and no two of its calls may read the same
 * variable.
 */
package com.lorbenex.polars.block.planner.rule.cpp;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashMap;
import java.util.Map;

public class RemoveSingleValueThree implements Rule<AggregateNode> {
    private static final Capture<ProjectNode> CHILD0 = Capture.newCapture();
    private static final Capture<AggregateNode> CHILD1 = Capture.newCapture();
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate()
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD0)
                    .with(Patterns.source().matching(Patterns.aggregate().capturedAs(CHILD1)))));

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(AggregateNode parent, Captures captures, Context context) {
        if (parent.getGroupingKeys().isEmpty()) {
            return Result.empty();
        }

        // Maps each SINGLE_VALUE operand to the parent output that takes its value.
        Map<VariableReferenceExpression, VariableReferenceExpression> map = new HashMap<>();
        for (Map.Entry<VariableReferenceExpression, AggregateCall> kv : parent.getAggregations().entrySet()) {
            if (!kv.getValue().getSignature().getAggregation().equals(AggregateSignature.Aggregation.SINGLE_VALUE)) {
                return Result.empty();
            }
            // put returns the earlier mapping, so two calls reading the same variable abort the
            // rewrite, because one projection column can carry only one new name.
            if (map.put((VariableReferenceExpression) kv.getValue().getOperands().get(0), kv.getKey()) != null) {
                return Result.empty();
            }
        }
        ProjectNode child0 = captures.get(CHILD0);
        AggregateNode child1 = captures.get(CHILD1);
        Assignments.Builder builder = Assignments.builder();
        // Rebuilds the projection in the order of its assignments, renaming only the outputs read
        // by SINGLE_VALUE calls. For example, parent x = SINGLE_VALUE(p) over project p = f(s)
        // becomes project x = f(s).
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : child0.getAssignments().entrySet()) {
            if (map.containsKey(entry.getKey())) {
                builder.addExpression(map.get(entry.getKey()), entry.getValue());
            } else {
                builder.addExpression(entry.getKey(), entry.getValue());
            }
        }
        // Reuses the projection's id and puts it on the inner aggregate, so the result replaces
        // the parent aggregate.
        return Result.ofPlanNode(new ProjectNode(child0.getId(), child1, builder.build()));
    }
}
