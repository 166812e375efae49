/*
 * Condition kind handled by ConditionVisitor's SingleCondition overload, with its own dispatch
 * through SingleConditionVisitor.
 */
package com.solberix.selector.api.condition;

public interface SingleCondition extends Condition {
    <T> T accept(SingleConditionVisitor<T> visitor);
}
