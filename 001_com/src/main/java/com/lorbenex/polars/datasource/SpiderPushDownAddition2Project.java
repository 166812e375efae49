/*
 * Planner rule that moves addition-filter IF expressions from a ProjectNode into the ProjectNode
 * directly beneath it, inlining the child's definitions of any variables they use. Repeated
 * application can bring such an expression down to a projection directly over a data source, which
 * is the shape SpiderPushDownAddition2DataSource handles.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.LinkedHashMap;

public class SpiderPushDownAddition2Project implements Rule<ProjectNode> {

    private final Capture<ProjectNode> CHILD = Capture.newCapture();
    /**
     * Matches a ProjectNode whose source is another ProjectNode, captured as CHILD.
     */
    private final Pattern<ProjectNode> PATTERN
            = Patterns.project()
            .with(
                    Patterns.source()
                            .matching(
                                    Patterns.project().capturedAs(CHILD)
                            )
            );

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        Assignments assignments = node.getAssignments();
        ProjectNode childNode = captures.get(CHILD);

        LinkedHashMap<VariableReferenceExpression, RowExpression> childNodeExpandAssignments = new LinkedHashMap<>();
        Assignments.Builder newAssignments = Assignments.builder();
        boolean success = false;
        for (int i = 0; i < assignments.size(); i++) {
            if (SpiderPushAggFilter2Project.withAdditionFilter(assignments.getExpression(i))) {

                // Each variable that the child projection defines is replaced by its defining
                // expression, so the moved expression refers only to the child's inputs. Variables
                // the child does not define stay as they are.
                RowExpression reExpr = assignments.getExpression(i).accept(
                        new RowExpressionRewriter<Void>() {
                            @Override
                            public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
                                if (childNode.getAssignments().getExpression(variable) != null) {
                                    return childNode.getAssignments().getExpression(variable);
                                }
                                return variable;
                            }
                        },
                        null);
                // Example: child x := a + 1 and parent y := IF(f, x, NULL) give child y := IF(f, a
                // + 1, NULL) and parent y := y.
                childNodeExpandAssignments.put(assignments.getOutputs().get(i), reExpr);
                newAssignments.addExpression(assignments.getOutputs().get(i), assignments.getOutputs().get(i));
                success = true;
            } else {
                newAssignments.addExpression(assignments.getOutputs().get(i), assignments.getExpression(i));
            }
        }
        // Without a moved expression the rule leaves the plan unchanged.
        if (!success) {
            return Result.empty();
        }
        // Both nodes keep their ids. The child's assignments are expanded with the moved
        // expressions, while the parent gets the rebuilt assignments.
        return Result.ofPlanNode(new ProjectNode(node.getId(),
                new ProjectNode(childNode.getId(), childNode.getSource(), childNode.getAssignments()
                        .expand(childNodeExpandAssignments)), newAssignments.build()));
    }
}
