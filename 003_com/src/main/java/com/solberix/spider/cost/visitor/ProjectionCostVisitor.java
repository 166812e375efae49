/*
 * Computes the per-row cost of a projection tree by adding fixed constants and CostHelper prices
 * for functions and formulas to the costs of the nested projections. Function and formula results
 * are memoised per instance, keyed by projection, so a sub-tree used more than once in a query is
 * evaluated once; fields, constants and case-when are worked out on every visit. Conditions inside
 * aggregates go through a condition chain built in the constructor that points back at this
 * instance, so they share the same memo.
 */
package com.solberix.spider.cost.visitor;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.spider.helper.CostConstants;
import com.solberix.spider.helper.CostHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ProjectionCostVisitor implements ProjectionVisitor<Double> {

    /**
     * A plain HashMap keyed by projection equality; CostCompute creates a fresh visitor for each
     * estimate, so the memo never outlives one call.
     */
    private Map<Projection, Double> costMap;

    private ConditionCostVisitor conditionCostVisitor;

    public ProjectionCostVisitor() {
        costMap = new HashMap<>();
        // Wiring this instance into its own condition chain lets projections inside aggregate
        // filters reuse the memo.
        SingleConditionCostVisitor singleConditionCostVisitor = new SingleConditionCostVisitor(this);
        this.conditionCostVisitor = new ConditionCostVisitor(singleConditionCostVisitor);
    }

    public Double getOrCompute(final Projection projection, final Supplier<Double> compute) {
        // computed outside of the map, since nested projections add their own entries while computing
        Double cost = costMap.get(projection);
        if (cost == null) {
            cost = compute.get();
            costMap.put(projection, cost);
        }
        return cost;
    }

    @Override
    public Double visit(final AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        // The filter is costed before the memo lookup, so it is evaluated on every visit even when
        // the aggregate's total is already stored; a missing filter adds 0.
        double conditionCost = aggregateBasicFunctionProjection.getCondition() == null ? 0 : aggregateBasicFunctionProjection.getCondition().accept(conditionCostVisitor);
        return getOrCompute(aggregateBasicFunctionProjection, () -> {
            DisaggregateProjection projection = aggregateBasicFunctionProjection.getProjection();
            double cost = CostHelper.cost(aggregateBasicFunctionProjection.getFunction());
            // A filter costing 1, a function costing 2 and an argument costing 0.5 give 3.5.
            return conditionCost + cost + projection.accept(this);
        });
    }

    @Override
    public Double visit(final AggregateFormulaProjection aggregateFormulaProjection) {
        return getOrCompute(aggregateFormulaProjection, () -> {
            String formula = aggregateFormulaProjection.getFormula();
            // With no parameters only the formula's own cost remains.
            return CostHelper.formulaCost(formula) + aggregateFormulaProjection.getParas().values().stream().mapToDouble(aggregateProjection -> aggregateProjection.accept(this)).sum();
        });
    }

    @Override
    public Double visit(final DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return getOrCompute(disaggregateBasicFunctionProjection, () -> {
            DisaggregateProjection projection = disaggregateBasicFunctionProjection.getProjection();
            return CostConstants.BASIC_FUNCTION + projection.accept(this);
        });
    }

    @Override
    public Double visit(final DisaggregateFormulaProjection disaggregateFormulaProjection) {
        return getOrCompute(disaggregateFormulaProjection, () -> {
            String formula = disaggregateFormulaProjection.getFormula();
            return CostHelper.formulaCost(formula) + disaggregateFormulaProjection.getParas().values().stream().mapToDouble(disaggregateProjection -> disaggregateProjection.accept(this)).sum();
        });
    }

    @Override
    public Double visit(final FieldProjection fieldProjection) {
        // A fixed leaf value, so it is not memoised.
        return CostConstants.FIELD_PROJECTION;
    }

    @Override
    public Double visit(final ConstantProjection constantProjection) {
        return 0D;
    }

    @Override
    public Double visit(final CaseWhenProjection caseWhenProjection) {
        // Not memoised; the inner cost is scaled, so a factor of 2 over an inner cost of 3 gives
        // 6.
        return CostConstants.CASE_WHEN_FACTOR * caseWhenProjection.getProjection().accept(this);
    }

}
