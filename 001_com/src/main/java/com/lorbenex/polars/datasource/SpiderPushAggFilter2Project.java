/*
 * Planner rule that removes addition-based FILTER clauses from aggregate calls by moving them into
 * a new ProjectNode under the AggregateNode. Each such call gets a projected column IF(filter,
 * firstOperand, NULL). The call is then rewritten to read that column with its filter cleared, so
 * rows that fail the filter reach the aggregate as NULL. The static helpers additionFilter and
 * withAdditionFilter recognise these filters and the IF columns this rule creates; the other
 * spider rules use withAdditionFilter to find the projections to push further down.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpiderPushAggFilter2Project implements Rule<AggregateNode> {
    /**
     * The pattern checks only that some aggregation has a filter of any kind. The
     * RowExpressionAddition test happens in apply, which returns empty when no filter qualifies.
     */
    private static final Pattern<AggregateNode> PATTERN
            = Patterns.aggregate()
            .with(Patterns.Aggregate.aggregations()
                          .matching(aggCalls -> {
                              for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : aggCalls.entrySet()) {
                                  if (entry.getValue().getFilter().isPresent()) {
                                      return true;
                                  }
                              }
                              return false;
                          }));

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(AggregateNode node, Captures captures, Context context) {
        // LinkedHashMap keeps the aggregations in their original order.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> newAggregations = new LinkedHashMap<>();
        // Seeded with the source's output variables so that the new projection still passes every
        // existing column up to the aggregate.
        Assignments.Builder builder = Assignments.builder().addAll(node.getSource().getOutputVariables());
        boolean withPredicate = false;
        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : node.getAggregations()
                                                                               .entrySet()) {
            if (entry.getValue().getFilter().isPresent() && additionFilter(entry.getValue().getFilter().get())) {
                withPredicate = true;
                RowExpression oldExpr = entry.getValue().getOperands().get(0);
                String oldName = oldExpr instanceof VariableReferenceExpression
                        ? ((VariableReferenceExpression) oldExpr).getName()
                        : null;
                // Example: alias sum_a gives sum_a_SpiderPushedAggFilter2ProjectArg, typed as a
                // nullable version of the operand's type because the IF can yield NULL.
                String newName = entry.getValue().getAlias() + "_SpiderPushedAggFilter2ProjectArg";
                VariableReferenceExpression newVar = new VariableReferenceExpression(newName, DataTypes.createNullable(oldExpr.getType()));
                builder.addExpression(newVar, new IF(entry.getValue().getFilter().get(), oldExpr, RowExpressions.constantNull()));
                List<RowExpression> operands = new ArrayList<>();
                operands.add(newVar);
                // Only the first operand is wrapped; operands from index 1 on are kept as they
                // were.
                for (int i = 1; i < entry.getValue().getOperands().size(); i++) {
                    operands.add(entry.getValue().getOperands().get(i));
                }
                // 如果 SortSchemaBase/AggregateCall 的语意没有办法描述这种语意，后续再考虑修改,此处临时修改为 SortSchema 的处理方式，先不考虑 expression 的情况。
                List<SortSchemaBase> orderKeys = new ArrayList<>();
                // Sort keys that name the replaced variable are renamed to the new column, so
                // ordering follows the value the call now reads. When operand 0 is not a variable,
                // oldName is null and no key is renamed.
                for (SortSchemaBase orderKey : entry.getValue().getOrderKeys()) {
                    if (orderKey instanceof SortSchema && ((SortSchema) orderKey).getName().equals(oldName)) {
                        orderKeys.add(((SortSchema) orderKey).withName(newName));
                    } else {
                        orderKeys.add(orderKey);
                    }
                }
                newAggregations.put(
                        entry.getKey(),
                        entry.getValue().operands(operands).filter(null).sort(orderKeys)
                );
            } else {
                newAggregations.put(entry.getKey(), entry.getValue());
            }
        }

        if (!withPredicate) {
            return Result.empty();
        }
        // The projection takes a fresh id from the allocator, while the aggregate keeps its id,
        // grouping and selected outputs.
        ProjectNode source = new ProjectNode(context.getIdAllocator().getNextId(), node.getSource(), builder.build());
        return Result.ofPlanNode(new AggregateNode(node.getId(),
                source,
                node.getGroupingKeys(),
                node.getGroupingSets(),
                newAggregations,
                node.getSelectedOutputs()));
    }

    /**
     * Exact class match, so subclasses of RowExpressionAddition do not count.
     */
    public static boolean additionFilter(RowExpression expr) {
        return expr.getClass() == RowExpressionAddition.class;
    }

    /**
     * True only for an IF whose condition is an addition filter, which is the shape apply
     * projects.
     */
    public static boolean withAdditionFilter(RowExpression expr) {
        if (expr.getClass() == IF.class) {
            return additionFilter(((IF) expr).getArguments().get(0));
        }
        return false;
    }
}
