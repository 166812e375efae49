package com.solberix.api.criterion.condition;

/**
 * A condition that is not a combination: a field condition or a subquery condition.
 */
public interface SingleCondition extends Condition {

    <T> T accept(SingleConditionVisitor<T> visitor);
}
