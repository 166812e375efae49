/*
 * Costs a condition tree: a combined condition is the sum of its children, each costed recursively
 * through this visitor, and a single condition is handed to SingleConditionCostVisitor, which
 * prices the projections it tests.
 */
package com.solberix.spider.cost.visitor;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;

public class ConditionCostVisitor implements ConditionVisitor<Double> {

    private SingleConditionCostVisitor singleConditionCostVisitor;

    public ConditionCostVisitor(final SingleConditionCostVisitor singleConditionCostVisitor) {
        this.singleConditionCostVisitor = singleConditionCostVisitor;
    }

    @Override
    public Double visit(final CombinedCondition combinedCondition) {
        // An empty combination costs 0; nested combinations recurse to any depth.
        return combinedCondition.getConditions().stream().mapToDouble(c -> c.accept(this)).sum();
    }

    @Override
    public Double visit(final SingleCondition singleCondition) {
        return singleCondition.accept(singleConditionCostVisitor);
    }
}
