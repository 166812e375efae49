/*
 * Collapses an OR combination that holds a TrueCondition child into that child, since one true
 * operand makes the whole disjunction true; AND combinations and single conditions pass through
 * unchanged.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class TrueOrConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition && ((CombinedCondition) condition).isOr()
                && containsTrueCondition(((CombinedCondition) condition).getConditions());
    }

    private boolean containsTrueCondition(List<Condition> conditionList) {
        // An empty child list has no true operand, so the strategy declines it.
        if (CollectionUtils.isEmpty(conditionList)) {
            return false;
        }
        return conditionList.stream().anyMatch(TrueCondition.class::isInstance);
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        // Returns the first TrueCondition child, which accept has already checked exists; for
        // example, or(a, TRUE, b) becomes TRUE.
        return ((CombinedCondition) condition).getConditions().stream().filter(TrueCondition.class::isInstance).findFirst().orElse(null);
    }
}
