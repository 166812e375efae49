/*
 * Rewrites an aggregation whose call operands or filters include anything other than a column
 * reference or a constant. A new projection over the original source passes through every source
 * column and adds one fresh variable for each distinct such expression. The aggregation is then
 * rebuilt on top of that projection, with its calls reading those variables. The node id, grouping
 * keys, grouping sets and selected outputs are kept.
 */
package com.lorbenex.polars.block.planner.rule.addproject;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the operands and filters of aggregation calls that are expressions in a projection
 * below the aggregation, so that the calls only read columns.
 */
public class AddProjectBeforeAggregate implements Rule<AggregateNode> {
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate()
            .matching(AddProjectBeforeAggregate::hasExpressionInput);

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    /**
     * Columns and constants stay inline in the call; anything else is moved into the projection.
     */
    private static boolean isColumnOrConstant(RowExpression expression) {
        return expression instanceof VariableReferenceExpression || expression instanceof ConstantExpression;
    }

    /**
     * Returns true at the first operand or filter that is an expression, so the pattern matches
     * only when there is something to move and apply never runs for nothing.
     */
    private static boolean hasExpressionInput(AggregateNode node) {
        for (AggregateCall call : node.getAggregations().values()) {
            for (RowExpression operand : call.getOperands()) {
                if (!isColumnOrConstant(operand)) {
                    return true;
                }
            }
            if (call.getFilter().isPresent() && !isColumnOrConstant(call.getFilter().get())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Result apply(AggregateNode node, Captures captures, Context context) {
        // Starting from every source output keeps grouping keys and plain column operands readable
        // above the new projection.
        Assignments.Builder projections = Assignments.builder().addAll(node.getSource().getOutputVariables());
        // Shares one variable per equal expression across all calls, so sum(a + b) and avg(a + b)
        // both read the same agg_input variable.
        Map<RowExpression, VariableReferenceExpression> computed = new LinkedHashMap<>();
        // Insertion order keeps the aggregations in the order the original node listed them.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = new LinkedHashMap<>();
        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : node.getAggregations().entrySet()) {
            AggregateCall call = entry.getValue();
            List<RowExpression> operands = new ArrayList<>(call.getOperands().size());
            for (RowExpression operand : call.getOperands()) {
                operands.add(toColumn(operand, computed, projections, context));
            }
            // The operands are replaced first; a present filter then goes through the same
            // conversion and map.
            AggregateCall newCall = call.operands(operands);
            if (call.getFilter().isPresent()) {
                newCall = newCall.filter(toColumn(call.getFilter().get(), computed, projections, context));
            }
            aggregations.put(entry.getKey(), newCall);
        }
        // Only the projection gets a new id. The aggregation keeps node.getId() in the new
        // AggregateNode.
        ProjectNode project = new ProjectNode(context.getIdAllocator().getNextId(), node.getSource(), projections.build());
        return Result.ofPlanNode(new AggregateNode(node.getId(), project, node.getGroupingKeys(), node.getGroupingSets(),
                aggregations, node.getSelectedOutputs()));
    }

    private static RowExpression toColumn(RowExpression expression, Map<RowExpression, VariableReferenceExpression> computed,
                                          Assignments.Builder projections, Context context) {
        if (isColumnOrConstant(expression)) {
            return expression;
        }
        VariableReferenceExpression variable = computed.get(expression);
        // An expression is added to the projection only the first time it is seen.
        if (variable == null) {
            variable = context.getVariableAllocator().newVariable("agg_input", expression.getType());
            computed.put(expression, variable);
            projections.addExpression(variable, expression);
        }
        return variable;
    }
}
