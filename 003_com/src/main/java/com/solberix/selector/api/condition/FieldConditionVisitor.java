/*
 * Visitor with one overload per concrete field-condition class, returning a caller-chosen result
 * type; FieldCondition.accept(FieldConditionVisitor) is the entry point that picks the overload.
 * None of the overloads has a default, so every concrete implementation must handle all fourteen
 * classes, and adding a condition class means adding an overload here and to each implementation.
 */
package com.solberix.selector.api.condition;

import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;

public interface FieldConditionVisitor<T> {

    /**
     * Null tests come in two pairs, plain and String, and each of the four has its own overload.
     */
    T visit(NullCondition condition);

    T visit(NotNullCondition condition);

    T visit(StringNullCondition condition);

    T visit(StringNotNullCondition condition);

    T visit(InCondition condition);

    T visit(NotInCondition condition);

    T visit(CompareCondition condition);

    T visit(CompareEarlierCondition condition);

    T visit(CompareAvgCondition condition);

    T visit(BetweenCondition condition);

    T visit(NotBetweenCondition condition);

    /**
     * The constant true and false conditions are visited like any other and still carry a
     * dimension.
     */
    T visit(TrueCondition condition);

    T visit(FalseCondition condition);

    T visit(TopBottomNCondition condition);
}
