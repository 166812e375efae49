/*
 * Replaces a combined condition that has exactly one child with that child, so and(x) or or(x)
 * becomes x; inside the helper, that child has already been optimized.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

public class SingleElementCombinedConditionOptimizeStrategy extends AbstractConditionOptimizeStrategy {
    @Override
    protected boolean accept(Condition condition) {
        return condition instanceof CombinedCondition && CollectionUtils.length(((CombinedCondition) condition).getConditions()) == 1;
    }

    @Override
    protected Condition optimizeCondition(Condition condition) {
        return CollectionUtils.getFirstElement(((CombinedCondition) condition).getConditions());
    }
}
