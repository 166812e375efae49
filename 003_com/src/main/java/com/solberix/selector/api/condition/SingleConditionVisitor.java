/*
 * Visitor with a single overload, receiving single conditions that are field conditions.
 */
package com.solberix.selector.api.condition;

public interface SingleConditionVisitor<T> {
    T visit(FieldCondition condition);
}
