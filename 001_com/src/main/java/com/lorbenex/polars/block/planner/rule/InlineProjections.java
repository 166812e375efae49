/*
 * Optimizer rule for a projection directly above another projection. It counts how often the upper
 * expressions read each variable. It then replaces lower assignments that are variables or
 * constants, or that are read once and idempotent, inside the upper expressions. The lower
 * projection is rebuilt to keep only what the rewritten upper projection still reads, plus source
 * columns it now reads directly. Both nodes keep their ids.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.VariablesExtractor;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Merges a projection into the projection below it. An expression of the lower projection is
 * inlined where it is a plain variable or constant, or where the upper projection uses it once,
 * so that nothing gets computed twice.
 */
public class InlineProjections implements Rule<ProjectNode> {
    private static final Capture<ProjectNode> CHILD = Capture.newCapture();
    /**
     * Matches a projection whose source is a projection, and captures that lower projection as
     * CHILD.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD)));

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode parent, Captures captures, Context context) {
        ProjectNode child = captures.get(CHILD);
        Assignments childAssignments = child.getAssignments();

        // For each variable, counts how many variables VariablesExtractor.extractAll returns for
        // it, summed over all upper expressions.
        Map<VariableReferenceExpression, Integer> references = new HashMap<>();
        for (RowExpression expression : parent.getAssignments().getExpressions()) {
            for (VariableReferenceExpression variable : VariablesExtractor.extractAll(expression)) {
                references.merge(variable, 1, Integer::sum);
            }
        }

        Map<VariableReferenceExpression, RowExpression> inlined = new HashMap<>();
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : childAssignments.entrySet()) {
            RowExpression expression = entry.getValue();
            int count = references.getOrDefault(entry.getKey(), 0);
            // Assignments the upper projection never reads are skipped, and so are identity
            // assignments such as y := y, since inlining them changes nothing.
            if (count == 0 || entry.getKey().equals(expression)) {
                continue;
            }
            boolean trivial = expression instanceof VariableReferenceExpression || expression instanceof ConstantExpression;
            // A variable or constant is always inlined. Any other expression is inlined only when
            // it is read once and is idempotent, so it is not computed more times than before. For
            // example, y := f(a) read by z := y + 1 and w := y * 2 has a count of 2 and stays in
            // the lower projection.
            if (trivial || (count == 1 && expression.isIdempotent())) {
                inlined.put(entry.getKey(), expression);
            }
        }
        if (inlined.isEmpty()) {
            // An empty result leaves the plan unchanged when nothing qualifies.
            return Result.empty();
        }

        Assignments.Builder parentAssignments = Assignments.builder();
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : parent.getAssignments().entrySet()) {
            // The upper projection keeps its output variables; only their expressions are
            // rewritten.
            parentAssignments.addExpression(entry.getKey(), inline(entry.getValue(), inlined));
        }
        Assignments newParentAssignments = parentAssignments.build();

        // the lower projection keeps what is still referenced, and passes through the source
        // columns the inlined expressions read
        Set<VariableReferenceExpression> stillReferenced = new LinkedHashSet<>();
        for (RowExpression expression : newParentAssignments.getExpressions()) {
            stillReferenced.addAll(VariablesExtractor.extractAll(expression));
        }
        Assignments.Builder childBuilder = Assignments.builder();
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : childAssignments.entrySet()) {
            if (stillReferenced.contains(entry.getKey())) {
                childBuilder.addExpression(entry.getKey(), entry.getValue());
            }
        }
        // Inlined expressions now read columns of the lower projection's source directly. Any such
        // column the lower projection does not already output is passed through, or the upper
        // expressions would reference a variable that is not available.
        for (VariableReferenceExpression input : child.getSource().getOutputVariables()) {
            if (stillReferenced.contains(input) && !childBuilder.keySet().contains(input)) {
                childBuilder.add(input);
            }
        }
        // The same ids are reused for both rebuilt nodes.
        ProjectNode newChild = new ProjectNode(child.getId(), child.getSource(), childBuilder.build());
        return Result.ofPlanNode(new ProjectNode(parent.getId(), newChild, newParentAssignments));
    }

    private static RowExpression inline(RowExpression expression, Map<VariableReferenceExpression, RowExpression> inlined) {
        return new RowExpressionRewriter<Void>() {
            @Override
            public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
                // Lambda variables are left as they are even when a lower assignment has the same
                // variable, because they refer to the lambda's argument.
                if (!getLambdaScope().isLambdaVariable(variable) && inlined.containsKey(variable)) {
                    return inlined.get(variable);
                }
                return variable;
            }
        }.process(expression);
    }
}
