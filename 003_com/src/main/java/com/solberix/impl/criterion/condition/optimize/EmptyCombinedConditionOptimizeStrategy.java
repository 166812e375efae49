/*
 * Drops a combined condition that has no children by returning null, which ConditionOptimizeHelper
 * filters out of the parent's child list or turns into an empty Optional at the root.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

/**
 * 移除掉了空组合条件算子
 */
public class EmptyCombinedConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition && CollectionUtils.isEmpty(((CombinedCondition) condition).getConditions());
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        return null;
    }
}
