/*
 * Merges a projection made only of column references into the projection directly below it, giving
 * one projection over the lower one's source. The pattern admits the parent only when isIdentity
 * holds. apply then maps each parent output straight to the child's expression for the column it
 * references. Child outputs that the parent does not reference are dropped.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.Map;

/**
 * project 实质和 重命名差不多。。。 重命名下推一层
 */
public class RemoveRenameProjections
        implements Rule<ProjectNode>
{
    private static final Capture<ProjectNode> CAPTURE = Capture.newCapture();

    private static final Pattern<ProjectNode> PATTERN =
            Patterns.project()
                    .matching(RemoveRenameProjections::isIdentity)
                    .with(Patterns.source().matching(Patterns.project().capturedAs(CAPTURE)));

    @Override
    public Pattern<ProjectNode> getPattern()
    {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode project, Captures captures, Context context)
    {
        ProjectNode child = captures.get(CAPTURE);

        Assignments assignments = project.getAssignments();
        Assignments childAssignments = child.getAssignments();

        Assignments.Builder builder = Assignments.builder();
        for (VariableReferenceExpression output : assignments.getOutputs()) {
            // The cast holds because isIdentity has checked that every parent expression is a
            // column reference. For example, child a = x + 1 with parent b = a gives b = x + 1.
            VariableReferenceExpression childOutput = (VariableReferenceExpression) assignments.getExpression(output);
            builder.addExpression(output, childAssignments.getExpression(childOutput));
        }

        return Result.ofPlanNode(
                new ProjectNode(
                        context.getIdAllocator().getNextId(),
                        child.getSource(),
                        builder.build()));
    }

    /**
     * True when every assignment value is a VariableReferenceExpression, and also for a projection
     * with no assignments.
     */
    private static boolean isIdentity(ProjectNode projectNode)
    {
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : projectNode.getAssignments().entrySet()) {
            RowExpression value = entry.getValue();
            if (!(value instanceof VariableReferenceExpression)) {
                return false;
            }
        }

        return true;
    }
}
