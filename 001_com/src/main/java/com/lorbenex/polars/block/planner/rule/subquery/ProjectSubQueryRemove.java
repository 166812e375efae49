/*
 * Rewrites a projection whose assignments hold scalar sub-queries into joins under a new
 * projection. Each assignment in turn goes through fresh RemoveVisitor passes until none is left;
 * each sub-query found is joined onto the shared source by createJoin and replaced in the
 * expression by its SubQuery# column. The rule gives up, changing nothing, when it meets any
 * sub-query that is not scalar.
 */
package com.lorbenex.polars.block.planner.rule.subquery;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.subquery.SubQueryExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

public class ProjectSubQueryRemove extends SubQueryRemove<ProjectNode> {
    /**
     * Matches once any single assignment expression contains a sub-query.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project().with(Patterns.Project.assignments()
            .matching(assignments -> {
                for (RowExpression expr : assignments.getExpressions()) {
                    FindVisitor visitor = new FindVisitor();
                    if (visitor.process(expr)) {
                        return true;
                    }
                }
                return false;
            }));

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        Assignments assignments = node.getAssignments();
        // The counter runs across all assignments, so sub-queries in different assignments still
        // get distinct names, such as SubQuery#0 and SubQuery#1.
        int queryIndex = 0;
        PlanNode query = node.getSource();
        Assignments newAssignments = assignments;
        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression key = assignments.getOutputs().get(i);
            RowExpression expr = assignments.getExpression(key);
            while (true) {
                RemoveVisitor visitor = new RemoveVisitor();
                String queryName = "SubQuery#" + queryIndex;
                RowExpression newExpr = visitor.process(expr, queryName);
                if (visitor.query == null) {
                    // A pass that found nothing means expr is fully rewritten, so it replaces the
                    // original expression for this output key.
                    newAssignments = newAssignments.replace(key, expr);
                    break;
                }
                // Returning empty here discards the joins already built for earlier assignments,
                // since they live only in local variables.
                if (visitor.sbe.getKind() != SubQueryExpression.SubQueryKind.SCALAR) {
                    return Result.empty();
                }
                query = createJoin(context, query, queryName, visitor);
                expr = newExpr;
                queryIndex++;
            }
        }
        return Result.ofPlanNode(new ProjectNode(context.getIdAllocator().getNextId(), query, newAssignments));
    }
}
