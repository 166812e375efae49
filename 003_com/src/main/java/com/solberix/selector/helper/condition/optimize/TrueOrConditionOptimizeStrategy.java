/*
 * Collapses an OR that has any TrueCondition child into that child, because the whole disjunction
 * is then true. ANDs, and ORs with no true child, are returned as they are.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;

/**
 * true or逻辑优化为true
 */
public class TrueOrConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition && ((CombinedCondition) condition).isOr()
                && containsTrueCondition(((CombinedCondition) condition).getConditions());
    }

    private boolean containsTrueCondition(Collection<Condition> conditionList) {
        // An empty child list is never accepted, so or() is left for the empty-combined strategy.
        if (CollectionUtils.isEmpty(conditionList)) {
            return false;
        } else {
            return conditionList.stream()
                    .anyMatch(TrueCondition.class::isInstance);
        }
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        // For example, or(x, true) becomes that true child. accept has already checked that a true
        // child exists, so orElse(null) is not reached through optimize.
        return ((CombinedCondition)condition).getConditions().stream()
                .filter(TrueCondition.class::isInstance)
                .findFirst()
                .orElse(null);
    }
}
