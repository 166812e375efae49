/*
 * Collapses an AND that has any FalseCondition child into that child, because the whole
 * conjunction is then false. ORs, and ANDs with no false child, are returned as they are.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;

/**
 * false and逻辑优化为false
 */
public class FalseAndConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition && ((CombinedCondition) condition).isAnd()
                && containsFalseCondition(((CombinedCondition) condition).getConditions());
    }

    private boolean containsFalseCondition(Collection<Condition> conditionList) {
        // An empty child list is never accepted, so and() is left for the empty-combined strategy.
        if (CollectionUtils.isEmpty(conditionList)) {
            return false;
        } else {
            return conditionList.stream()
                    .anyMatch(FalseCondition.class::isInstance);
        }
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        // For example, and(x, false, y) becomes that false child. accept has already checked that
        // a false child exists, so orElse(null) is not reached through optimize.
        return ((CombinedCondition)condition).getConditions().stream()
                .filter(FalseCondition.class::isInstance)
                .findFirst()
                .orElse(null);
    }
}
