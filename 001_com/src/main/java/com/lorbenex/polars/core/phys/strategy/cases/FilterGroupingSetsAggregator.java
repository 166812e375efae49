/*
 * Pushes grouping-id filters down into a grouping-sets aggregation when a projection keeps an
 * aggregate only for certain grouping sets. It matches a project directly over an aggregate that
 * has more than one grouping set. Each projected expression is checked for the form if(grouping_id
 * = constant, aggregate, null), or is handed to a registered converter, and for each aggregate it
 * records the grouping-id values it is kept for. Aggregates that are referenced in any other way
 * are dropped. If any remain, the aggregate is planned as a hash grouping-sets node that carries
 * the filter, and the original projection is rebuilt on top of it.
 */
package com.lorbenex.polars.core.phys.strategy.cases;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.phys.node.HashGroupingSetsAggregateQueryNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

public class FilterGroupingSetsAggregator extends ChainStrategyCase {


    /**
     * Static hook shared by every instance; it is asked only about assignments that are not IF
     * expressions, and a null result counts as no match.
     */
    private static Function<RowExpression, Filter> filterConverter;

    public static void registerFilterConverter(Function<RowExpression, Filter> converter) {
        filterConverter = converter;
    }

    public FilterGroupingSetsAggregator() {
        super(ImmutableList.of(ProjectNode.class, AggregateNode.class));
    }

    @Override
    public Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode source, PrimaryContext planContext) {

        if (!match(source)) {
            return Optional.empty();
        }

        ProjectNode projectNode = (ProjectNode) source;
        AggregateNode aggregateNode = (AggregateNode) projectNode.getSource();

        if (aggregateNode.isSingleGroupingSet()) {
            // 计算的groupingSets个数不能少于2个
            return Optional.empty();
        }

        Assignments assignments = projectNode.getAssignments();
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = aggregateNode.getAggregations();

        // Maps each aggregate output to its (grouping-id variable, value) pairs, kept in the order
        // in which aggregates were first accepted.
        LinkedHashMap<VariableReferenceExpression, List<Pair<VariableReferenceExpression, Long>>> pushDown = new LinkedHashMap<>();
        Set<VariableReferenceExpression> canNotPushDown = new HashSet<>();

        for (int i = 0; i < assignments.size(); i++) {
            RowExpression rowExpression = assignments.getExpression(i);

            // An IF's arguments are read as condition, true branch and false branch, in that
            // order.
            if (rowExpression instanceof IF) {
                RowExpression condition = ((CallFunction) rowExpression).getArguments().get(0);
                RowExpression ifTrue = ((CallFunction) rowExpression).getArguments().get(1);
                RowExpression ifFalse = ((CallFunction) rowExpression).getArguments().get(2);

                if (condition instanceof EqualsFunction && (ifTrue instanceof VariableReferenceExpression || ifTrue instanceof Cast2Nullable) && ifFalse instanceof ConstantExpression) {

                    // grouping_id() = 1 ==> if(grouping_id() = 1,count(a) ,null)

                    RowExpression left = ((CallFunction) condition).getArguments().get(0);
                    RowExpression right = ((CallFunction) condition).getArguments().get(1);

                    // A Cast2Nullable true branch is unwrapped to its first argument, so if(gid =
                    // 1, cast2nullable(cnt), null) is handled like if(gid = 1, cnt, null).
                    RowExpression agg = ifTrue instanceof VariableReferenceExpression ? ifTrue : ((CallFunction) ifTrue).getArguments().get(0);
                    ConstantExpression nullValue = (ConstantExpression) ifFalse;

                    // Puts the constant on the right, so 1 = gid and gid = 1 are handled alike.
                    if (left instanceof ConstantExpression) {
                        RowExpression temp = left;
                        left = right;
                        right = temp;
                    }

                    if (left instanceof VariableReferenceExpression && right instanceof ConstantExpression && agg instanceof VariableReferenceExpression && nullValue.isNull()) {
                        VariableReferenceExpression groupingId = (VariableReferenceExpression) left;
                        // Only INT or LONG constants give a value; any other type leaves it null,
                        // addToPushDown then rejects the filter, and the expression falls through
                        // to the reference scan below.
                        Long value = right.getType().equals(DataTypes.LONG) || right.getType().equals(DataTypes.INT) ? ((Number) ((ConstantExpression) right).getValue()).longValue() : null;
                        VariableReferenceExpression aggRef = (VariableReferenceExpression) agg;

                        Filter filter = new Filter(groupingId, value, aggRef);
                        // On success, the reference scan is skipped so that this same expression
                        // does not mark its aggregate as unpushable.
                        if (filter.addToPushDown(aggregations, pushDown)) {
                            continue;
                        }
                    }
                }
            } else if (filterConverter != null) {
                Filter filter = filterConverter.apply(rowExpression);
                if (filter != null && filter.addToPushDown(aggregations, pushDown)) {
                    continue;
                }
            }

            // 其余引用到聚合结果的表达式，对应聚合不能下推过滤
            for (VariableReferenceExpression ref : RowExpressionUtils.extractColumnVariables(rowExpression)) {
                if (aggregations.get(ref) != null) {
                    canNotPushDown.add(ref);
                }
            }
        }

        // Removal runs after the loop, so one other use of an aggregate anywhere in the projection
        // cancels all of its filters. Example: if(gid = 1, cnt, null) together with cnt + 1 leaves
        // cnt unfiltered.
        for (VariableReferenceExpression aggCall : canNotPushDown) {
            pushDown.remove(aggCall);
        }

        // The rewrite is made only when at least one aggregate keeps a filter; otherwise empty
        // means this case does not apply.
        if (!pushDown.isEmpty()) {
            HashGroupingSetsAggregateQueryNode hashGroupingSetsAggregateQueryNode = processor.visitGroupingSetsAggregate(aggregateNode, planContext);
            hashGroupingSetsAggregateQueryNode.setFilter(pushDown);
            return Optional.of(processor.createProject(hashGroupingSetsAggregateQueryNode, projectNode, planContext));
        }

        return Optional.empty();
    }

    /**
     * One recognised condition: keep aggregateResult only where the groupingId variable equals one
     * of groupingIds. Any field may be null, and addToPushDown then treats the filter as no match.
     */
    public static class Filter {

        VariableReferenceExpression groupingId;

        LongList groupingIds;

        VariableReferenceExpression aggregateResult;


        public Filter(@Nullable VariableReferenceExpression groupingId, @Nullable LongList groupingIds, @Nullable VariableReferenceExpression aggregateResult) {
            this.groupingId = groupingId;
            this.groupingIds = groupingIds;
            this.aggregateResult = aggregateResult;
        }

        /**
         * Wraps a single value in a one-element list; a null value leaves the list null.
         */
        public Filter(@Nullable VariableReferenceExpression groupingId, @Nullable Long groupingIds, @Nullable VariableReferenceExpression aggregateResult) {
            this.groupingId = groupingId;
            if (groupingIds != null) {
                this.groupingIds = new LongArrayList(1);
                this.groupingIds.add((groupingIds).longValue());
            }
            this.aggregateResult = aggregateResult;
        }

        /**
         * Accepts the filter only when groupingId names a GROUPING_ID aggregation and
         * aggregateResult names an aggregation in the same node. Values accumulate per aggregate:
         * IFs on cnt with gid = 1 and with gid = 2 give cnt -> [(gid, 1), (gid, 2)], and repeated
         * values are kept.
         */
        private boolean addToPushDown(
                LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations,
                LinkedHashMap<VariableReferenceExpression, List<Pair<VariableReferenceExpression, Long>>> pushDown) {
            AggregateCall groupingIdCall = aggregations.get(groupingId);
            AggregateCall aggCall = aggregations.get(aggregateResult);

            if (groupingIdCall == null || groupingIdCall.getSignature().getAggregation() != AggregateSignature.Aggregation.GROUPING_ID || groupingIds == null || aggCall == null) {
                return false;
            }

            if (!pushDown.containsKey(aggregateResult)) {
                pushDown.put(aggregateResult, new ArrayList<>());
            }

            for (long value : groupingIds) {
                pushDown.get(aggregateResult).add(Pair.create(groupingId, value));
            }

            return true;
        }
    }
}
