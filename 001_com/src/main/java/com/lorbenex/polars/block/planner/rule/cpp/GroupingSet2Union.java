/*
 * Rewrites an aggregation that has several grouping sets, or that contains GROUPING_ID calls, into
 * a UNION ALL with one ordinary aggregation per grouping set. With several sets, the source is
 * wrapped once in a named CTE data source and every branch reads it. Within each branch, grouping
 * keys missing from the set are replaced by typed nulls before aggregating. Each branch is then
 * projected back to the original output names and types, and every GROUPING_ID output becomes a
 * constant computed for that set. All branches are built on one PlanNodeBuilder and joined by
 * unionAll at the end.
 */
package com.lorbenex.polars.block.planner.rule.cpp;

import com.lorbenex.polars.block.operator.aggregation.groupingsets.GroupingSetsHelper;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Plans;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @Description 将多个 grouping set 的聚合改写为各分组聚合的 union all
 **/
public class GroupingSet2Union implements Rule<AggregateNode> {
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate();

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(AggregateNode node, Captures captures, Context context) {
        // Skips the rewrite only when there is at most one grouping set and no GROUPING_ID call; a
        // single set with GROUPING_ID is still rewritten so the id becomes a constant.
        if (node.getGroupingSets().size() <= 1 && node.getAggregations().entrySet().stream().allMatch(kv -> kv.getValue().getSignature().getAggregation() != AggregateSignature.Aggregation.GROUPING_ID)) {
            return Result.empty();
        }
        Set<String> groupKeys = node.getGroupingKeys().stream().map(VariableReferenceExpression::getName).collect(Collectors.toSet());
        // GROUPING_ID calls are split off because they are not computed by the branch
        // aggregations. Each one is later replaced by a constant. The LinkedHashMap keeps the
        // remaining aggregations in their original order in every branch.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = new LinkedHashMap<>();
        Map<VariableReferenceExpression, AggregateCall> groupingIdCalls = new HashMap<>();
        for (Map.Entry<VariableReferenceExpression, AggregateCall> kv : node.getAggregations().entrySet()) {
            if (kv.getValue().getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
                groupingIdCalls.put(kv.getKey(), kv.getValue());
            } else {
                aggregations.put(kv.getKey(), kv.getValue());
            }
        }
        PlanNodeBuilder planNodeBuilder = new PlanNodeBuilder();
        CommonTableExpressionDataSource dataSource = null;
        if (node.getGroupingSets().size() > 1) {
            // use cte source
            dataSource = new CommonTableExpressionDataSource(String.format("grouping_set_source_%d", node.getId().getId()), Plans.resolveGroupReferences(node.getSource(), context.getLookup()));
        }
        for (List<VariableReferenceExpression> groupingSet : node.getGroupingSets()) {
            if (dataSource != null) {
                planNodeBuilder.dataSource(dataSource);
            } else {
                planNodeBuilder.push(node.getSource());
            }
            // Only the sizes are compared, so a set as large as the key list is treated as the
            // full grouping and aggregated on all keys directly.
            if (groupingSet.size() == node.getGroupingKeys().size()) {
                // [0,1,2,3] group by [0,1,2,3]
                planNodeBuilder.aggregate(node.getGroupingKeys(), aggregations);
            } else {
                LinkedHashMap<VariableReferenceExpression, VariableReferenceExpression> replacedGroupKeys = new LinkedHashMap<>();
                List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
                // Passes every source column through and adds a typed null aliased name +
                // "__null_key__" for each key missing from this set. For example, with keys [a, b]
                // and set [a], the projection outputs a, b and b__null_key__=null, and the branch
                // groups by [a, b__null_key__].
                for (VariableReferenceExpression output : planNodeBuilder.getTopLayout().getVariables()) {
                    if (groupKeys.contains(output.getName())) {
                        if (!groupingSet.contains(output)) {
                            // not in grouping set, set it to null
                            RowExpression exp = new ConstantExpression(null, DataTypes.createNullable(output.getType()));
                            VariableReferenceExpression alias = new VariableReferenceExpression(output.getName() + "__null_key__", exp.getType());
                            assignments.add(planNodeBuilder.assignment(exp, alias));
                            replacedGroupKeys.put(alias, output);
                        } else {
                            replacedGroupKeys.put(output, output);
                        }
                    }
                    assignments.add(planNodeBuilder.assignment(output.getName()));
                }
                planNodeBuilder.project(assignments);
                planNodeBuilder.aggregate(new ArrayList<>(replacedGroupKeys.keySet()), aggregations);
                List<PlanNodeBuilder.Assignment> finalAssignments = new ArrayList<>();
                // Restores the original names after aggregation. Columns still present are passed
                // by name. A nulled key such as b is gone after grouping by its alias, so it
                // becomes a null constant of b's type. GROUPING_ID outputs are left for the next
                // step.
                for (VariableReferenceExpression output : node.getOutputVariables()) {
                    if (planNodeBuilder.getTopLayout().contains(output.getName())) {
                        finalAssignments.add(planNodeBuilder.assignment(output.getName()));
                    } else {
                        if (!groupingIdCalls.containsKey(output)) {
                            RowExpression exp = new ConstantExpression(null, DataTypes.createNullable(output.getType()));
                            finalAssignments.add(planNodeBuilder.assignment(exp, output.getName()));
                        }
                    }
                }
                planNodeBuilder.project(finalAssignments);
            }

            Map<String, VariableReferenceExpression> subAggOutputs = new HashMap<>();
            for (VariableReferenceExpression output : planNodeBuilder.getTopLayout().getVariables()) {
                subAggOutputs.put(output.getName(), output);
            }
            List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
            // Emits the original outputs in their original order and casts each one to the
            // original type, so every union branch has the same layout and types even where a
            // value is a nullable null constant.
            for (VariableReferenceExpression originOutput : node.getOutputVariables()) {
                if (subAggOutputs.containsKey(originOutput.getName())) {
                    VariableReferenceExpression currentOutput = subAggOutputs.get(originOutput.getName());
                    assignments.add(planNodeBuilder.assignment(RowExpressions.cast(currentOutput, originOutput.getType()), originOutput.getName()));
                } else {
                    if (groupingIdCalls.containsKey(originOutput)) {
                        AggregateCall aggregateCall = groupingIdCalls.get(originOutput);
                        // grouping id
                        int[] operands = aggregateCall.getOperands().stream().mapToInt(operand -> planNodeBuilder.getTopLayout().getChannel(((VariableReferenceExpression) operand).getName())).toArray();
                        int[] groupingSetChannels = groupingSet.stream().mapToInt(groupingKey -> planNodeBuilder.getTopLayout().getChannel(groupingKey.getName())).toArray();
                        long groupingId = GroupingSetsHelper.calculateGroupingId(operands, groupingSetChannels);
                        assignments.add(planNodeBuilder.assignment(new ConstantExpression(groupingId, originOutput.getType()), originOutput.getName()));
                    } else {
                        // An output that is neither produced by the branch nor a GROUPING_ID call
                        // stops the rule with an exception.
                        throw new IllegalStateException("Cannot match output: " + originOutput);
                    }
                }
            }
            planNodeBuilder.project(assignments);
        }
        // Combines the branches built in the loop into one union node, which replaces the matched
        // aggregation.
        return Result.ofPlanNode(planNodeBuilder.unionAll().peek());
    }
}
