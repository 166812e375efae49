/*
 * Rewrites a filter whose predicate holds sub-queries into joins, one sub-query per pass of
 * apply's loop. Each pass runs a fresh RemoveVisitor on the current predicate, and createJoin
 * stacks the join for the sub-query it took on the growing source. When a pass finds none, the
 * leftover predicate filters the joined rows and a projection trims the output to the original
 * columns.
 */
package com.lorbenex.polars.block.planner.rule.subquery;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.rule.Strong;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.stream.Collectors;

public class FilterSubQueryRemove extends SubQueryRemove<FilterNode> {

    /**
     * Fires only when some part of the predicate, including lambda bodies, contains a sub-query.
     */
    private static final Pattern<FilterNode> PATTERN = Patterns.filter().with(Patterns.Filter.predicate().matching(predicate -> {
        FindVisitor visitor = new FindVisitor();
        return visitor.process(predicate);
    }));

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode node, Captures captures, Context context) {
        RowExpression predicate = node.getPredicate();
        PlanNode left = node.getSource();
        PlanNode source = node.getSource();
        int queryIndex = 0;
        while (true) {
            RemoveVisitor visitor = new RemoveVisitor();
            // Numbered per pass, so the first scalar result column is SubQuery#0, the next
            // SubQuery#1, keeping the names distinct.
            String queryName = "SubQuery#" + queryIndex;
            RowExpression newPredicate = visitor.process(predicate, queryName);
            if (visitor.query == null) {
                // The filter is left out when Strong.isTrue reports the leftover predicate as true
                // over the source's column names.
                if (!Strong.isTrue(newPredicate, source.getOutputVariables().stream().map(VariableReferenceExpression::getName).collect(Collectors.toSet()))) {
                    source = new FilterNode(context.getIdAllocator().getNextId(), source, newPredicate);
                }
                // left still holds the original input, so only its columns survive and the columns
                // the joins added are dropped.
                return Result.ofPlanNode(new ProjectNode(context.getIdAllocator().getNextId(), source, Assignments.simple(left.getOutputVariables())));
            }

            source = createJoin(context, source, queryName, visitor);
            predicate = newPredicate;
            queryIndex++;
        }
    }
}
