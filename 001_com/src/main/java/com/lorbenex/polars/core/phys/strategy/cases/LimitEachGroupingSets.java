/*
 * Pushes a bound on a per-grouping-set row number down into the grouping-sets aggregation beneath
 * a filter. The filter's conjuncts of the form variable <= integer constant (or constant >=
 * variable) are collected. Those that refer to a GROUPING_ROW_NUMBER aggregation become the
 * smallest limit set on the planned HashGroupingSetsAggregateQueryNode. All other conjuncts are
 * kept and applied in a filter above it.
 */
package com.lorbenex.polars.core.phys.strategy.cases;

import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.phys.node.FilterQueryNode;
import com.lorbenex.polars.core.phys.node.HashGroupingSetsAggregateQueryNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.PredicateUtils;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 判断分组集限制
 */
public class LimitEachGroupingSets extends ChainStrategyCase {

    /**
     * Registers the Filter over Aggregate chain that match checks before the casts in process.
     */
    public LimitEachGroupingSets() {
        super(ImmutableList.of(FilterNode.class,
                AggregateNode.class));
    }

    @Override
    public Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode source, PrimaryContext planContext) {
        if (!match(source)) {
            return Optional.empty();
        }
        FilterNode filterNode = (FilterNode) source;

        AggregateNode aggregateNode = (AggregateNode) filterNode.getSource();
        // Only aggregations with several grouping sets are handled.
        if (aggregateNode.isSingleGroupingSet()) {
            return Optional.empty();
        }
        List<RowExpression> predicates = PredicateUtils.decodeConjunctions(filterNode.getPredicate());
        List<Pair<VariableReferenceExpression, ConstantExpression>> matches = new ArrayList<>();
        List<RowExpression> parent = new ArrayList<>();
        Class<?> gteClass = FunctionTranslatorRegistry.getTranslator().gteClass();
        Class<?> lteClass = FunctionTranslatorRegistry.getTranslator().lteClass();
        // A lte call with a variable first and an INT constant second, or a gte call with the INT
        // constant first, both mean variable <= constant and go to matches. Any other shape,
        // including the same calls with their operands swapped, is kept in parent unchanged.
        for (RowExpression predicate : predicates) {
            if (predicate.getClass() == lteClass) {
                List<RowExpression> args = ((CallFunction) predicate).getArguments();
                RowExpression key = args.get(0);
                RowExpression value = args.get(1);
                if (key.getClass() == VariableReferenceExpression.class && value.getClass() == ConstantExpression.class && value.getType() == DataTypes.INT) {
                    matches.add(Pair.create((VariableReferenceExpression) key, (ConstantExpression) value));
                } else {
                    parent.add(predicate);
                }
            } else if (predicate.getClass() == gteClass) {
                List<RowExpression> args = ((CallFunction) predicate).getArguments();
                RowExpression value = args.get(0);
                RowExpression key = args.get(1);
                if (value.getClass() == ConstantExpression.class && key.getClass() == VariableReferenceExpression.class && value.getType() == DataTypes.INT) {
                    matches.add(Pair.create((VariableReferenceExpression) key, (ConstantExpression) value));
                } else {
                    parent.add(predicate);
                }
            } else {
                parent.add(predicate);
            }
        }
        // One-element arrays let the lambda below update the running minimum and the found flag.
        int[] limit = new int[]{Integer.MAX_VALUE};
        boolean[] hasLimit = new boolean[]{false};
        // Example: with rn a row-number output, the conjuncts rn <= 5, 3 >= rn and x > 0 give
        // limit 3, and parent holds only x > 0.
        matches.forEach(match -> {
            AggregateCall aggregateCall = aggregateNode.getAggregations().get(match.getKey());
            if (aggregateCall != null && aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
                limit[0] = Math.min(limit[0], (Integer) match.getValue().getValue());
                hasLimit[0] = true;
            } else {
                // A bound on a variable that is not a row-number aggregation is put back as
                // lte(variable, constant), so a gte form returns normalized.
                parent.add(FunctionTranslatorRegistry.getTranslator().lte(match.getKey(), match.getValue()));
            }
        });
        if (!hasLimit[0]) {
            return Optional.empty();
        }
        // A negative bound is clamped to 0.
        if (limit[0] <= 0) {
            limit[0] = 0;
        }

        QueryNode result = processor.process(aggregateNode, planContext);
        // Planning the aggregate must yield the grouping-sets hash node, and anything else fails
        // the check with an exception.
        Preconditions.checkArgument(result instanceof HashGroupingSetsAggregateQueryNode, "regular aggregate not support limit optimize");
        ((HashGroupingSetsAggregateQueryNode) result).setLimit(limit[0]);
        // The conjuncts that remain are joined again and applied above the limited aggregate
        // through a new FilterNode that keeps the original id and limit.
        if (parent.size() > 0) {
            result = new FilterQueryNode(result, new FilterNode(filterNode.getId(), aggregateNode.getSource(),
                    PredicateUtils.conjunct(parent), filterNode.getLimit()));
        }
        return Optional.of(result);
    }
}
