/*
 * Visitor for single conditions: field conditions must be handled, while subquery conditions
 * return null unless overridden.
 */
package com.solberix.api.criterion.condition;

import com.solberix.impl.criterion.condition.SubQueryCondition;

public interface SingleConditionVisitor<T> {

    T visit(FieldCondition condition);

    default T visit(SubQueryCondition condition){
        return null;
    }
}
