/*
 * Replaces a combined condition that has exactly one child with that child, whichever connective
 * it uses; for example, or(x) becomes x.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

/**
 * 单组合条件优化，优化为单条件
 */
public class SingleElementCombinedConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition &&
                CollectionUtils.length(((CombinedCondition) condition).getConditions()) == 1;
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        // accept guarantees exactly one child, so next() always has an element.
        return ((CombinedCondition)condition).getConditions().iterator().next();
    }
}
