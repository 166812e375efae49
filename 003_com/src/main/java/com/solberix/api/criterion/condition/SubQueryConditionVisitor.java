/*
 * Visitor over the compare, in and exists subquery condition types, with one overload each, every
 * one returning a result of type T.
 */
package com.solberix.api.criterion.condition;

import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;

public interface SubQueryConditionVisitor<T> {

    T visit(CompareSubQueryCondition condition);

    T visit(InSubQueryCondition condition);

    T visit(ExistsSubQueryCondition condition);

}
