/*
 * Moves a zero-offset limit below a projection, so rows are cut before the projection's
 * expressions are evaluated. The new limit reuses the parent's id and sits on the project's
 * source. Its outputs are narrowed to the inputs the assignment expressions use whenever
 * Util.pruneInputs returns a set. The project on top reuses the old project's id and keeps the
 * assignments whose target names match the parent's outputs, in that output order.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.rule.prune.Util;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 将limit下推到project之下
 *
 */
public class PushLimitThroughProject implements Rule<LimitNode> {
    private static final Capture<ProjectNode> CHILD = Capture.newCapture();

    private static final Pattern<LimitNode> PATTERN = Patterns.limit()
            .matching(l -> l.getOffset() == 0L)
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode parent, Captures captures, Context context) {
        ProjectNode child = captures.get(CHILD);
        // Util.pruneInputs receives the source outputs, every assignment expression and the
        // variable types. An empty Optional leaves the limit with all the source outputs.
        Optional<Set<VariableReferenceExpression>> variableReferenceExpressionSet =
                Util.pruneInputs(child.getSource().getOutputVariables(),
                        child.getAssignments().getExpressions().stream()
                                .collect(ImmutableList.toImmutableList()), context.getVariableAllocator().getTypes());
        ImmutableList<VariableReferenceExpression> outputVariables = child.getSource().getOutputVariables();
        if (variableReferenceExpressionSet.isPresent()) {
            outputVariables = ImmutableList.copyOf(variableReferenceExpressionSet.get());
        }
        LimitNode newLimit = new LimitNode(parent.getId(),
                child.getSource(),
                parent.getOffset(),
                parent.getLimit(),
                outputVariables);
        List<VariableReferenceExpression> projectOutput = parent.getOutputVariables();
        Assignments.Builder builder = Assignments.builder();
        // Matching is by variable name, not object equality: for each parent output, every
        // assignment is scanned, and each one with a same-named target is added under the parent's
        // variable. A parent output with no same-named target gets no assignment. Example: outputs
        // x, y with assignments y := a + 1 and x := b give x := b, y := a + 1.
        for (int i = 0; i < projectOutput.size(); i++) {
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            child.getAssignments().getMap().forEach(
                    (k, v) -> {
                        if (projectOutput.get(finalI).getName().equals(k.getName())) {
                            builder.addExpression(projectOutput.get(finalI), v);
                        }
                    }
            );
        }
        ProjectNode newProject = new ProjectNode(child.getId(), newLimit, builder.build());
        return Result.ofPlanNode(newProject);
    }
}
