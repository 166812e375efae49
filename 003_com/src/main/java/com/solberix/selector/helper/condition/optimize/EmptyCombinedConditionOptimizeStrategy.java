/*
 * Drops a combined condition that has no children by returning null; the helper turns this into an
 * empty result, so the parent removes it. Any other condition passes through unchanged.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

/**
 * 无效组合条件，优化为null
 */
public class EmptyCombinedConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {

    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition &&
                CollectionUtils.isEmpty(((CombinedCondition) condition).getConditions());
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        return null;
    }
}
