package com.solberix.api.criterion.condition;

import com.solberix.impl.criterion.condition.CombinedCondition;

/**
 * Tells combined conditions from single ones.
 */
public interface ConditionVisitor<T> {

    T visit(CombinedCondition condition);

    T visit(SingleCondition condition);
}
