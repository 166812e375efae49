/*
 * Collapses an AND combination that holds a FalseCondition child into that child, since one false
 * operand makes the whole conjunction false; OR combinations and single conditions pass through
 * unchanged.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class FalseAndConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition
                && ((CombinedCondition) condition).isAnd()
                && containsFalseCondition(((CombinedCondition) condition).getConditions());
    }

    private boolean containsFalseCondition(List<Condition> conditionList) {
        if (CollectionUtils.isEmpty(conditionList)) {
            return false;
        }
        return conditionList.stream().anyMatch(FalseCondition.class::isInstance);
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        // Returns the first FalseCondition child, which accept has already checked exists; for
        // example, and(a, FALSE, b) becomes FALSE.
        return ((CombinedCondition) condition).getConditions().stream().filter(FalseCondition.class::isInstance).findFirst().orElse(null);
    }
}
