/*
 * Double-dispatch target with separate overloads for combined and single conditions, each
 * returning a caller-chosen result type.
 */
package com.solberix.selector.api.condition;

import com.solberix.selector.impl.condition.CombinedCondition;

public interface ConditionVisitor<T> {
    T visit(CombinedCondition condition);

    T visit(SingleCondition condition);
}
