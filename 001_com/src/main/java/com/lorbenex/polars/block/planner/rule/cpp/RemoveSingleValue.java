/*
 * Merges an aggregate made only of SINGLE_VALUE calls into the aggregate directly below it. The
 * rewrite applies only when the parent has grouping keys that include all the child's keys, and
 * each SINGLE_VALUE reads a variable computed by a child aggregation. The result keeps the child's
 * id, source and keys and carries the child's calls renamed to the parent's output names.
 */
package com.lorbenex.polars.block.planner.rule.cpp;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoveSingleValue implements Rule<AggregateNode> {
    private static final Capture<AggregateNode> CHILD = Capture.newCapture();
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate()
            .with(Patterns.source().matching(Patterns.aggregate().capturedAs(CHILD)));

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(AggregateNode parent, Captures captures, Context context) {
        // A global aggregation with no grouping keys is left alone.
        if (parent.getGroupingKeys().isEmpty()) {
            return Result.empty();
        }
        // Any aggregation other than SINGLE_VALUE blocks the rewrite; a parent with no
        // aggregations passes this loop.
        for (Map.Entry<VariableReferenceExpression, AggregateCall> kv : parent.getAggregations().entrySet()) {
            if (!kv.getValue().getSignature().getAggregation().equals(AggregateSignature.Aggregation.SINGLE_VALUE)) {
                return Result.empty();
            }
        }

        AggregateNode child = captures.get(CHILD);
        // Child rows are unique on the child's keys, so when the parent's keys include them, each
        // parent group holds exactly one child row, and SINGLE_VALUE simply returns that row's
        // value.
        if (!parent.getGroupingKeys().containsAll(child.getGroupingKeys())) {
            return Result.empty();
        }
        Map<VariableReferenceExpression, AggregateCall> parentMap = parent.getAggregations();
        Map<VariableReferenceExpression, AggregateCall> childMap = child.getAggregations();
        LinkedHashMap<VariableReferenceExpression, AggregateCall> newMap = new LinkedHashMap<>();
        for (Map.Entry<VariableReferenceExpression, AggregateCall> e : parentMap.entrySet()) {
            // Each SINGLE_VALUE must have exactly one operand; the check throws otherwise. The
            // cast below assumes that operand is a variable reference.
            Preconditions.checkState(e.getValue().getOperands().size() == 1);
            VariableReferenceExpression operand = (VariableReferenceExpression) e.getValue().getOperands().get(0);
            AggregateCall aggCall = childMap.get(operand);
            // An operand that is not a child aggregation output, such as a child grouping key,
            // stops the rewrite.
            if (aggCall == null) {
                return Result.empty();
            }
            // Renaming the child call to the parent's output name keeps references above the
            // parent valid.
            newMap.put(e.getKey(), aggCall.alias(e.getKey().getName()));
        }
        return Result.ofPlanNode(new AggregateNode(child.getId(), child.getSource(), child.getGroupingKeys(),
                null, newMap, parent.getSelectedOutputs()));
    }
}
