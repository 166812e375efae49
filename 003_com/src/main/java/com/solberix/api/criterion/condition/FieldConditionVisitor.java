/*
 * Visitor over the concrete field condition classes, with one visit overload per class: null
 * checks, set membership, comparisons, ranges, constant true and false, and top or bottom N. None
 * of the overloads has a default, so every implementation must handle each kind and return a
 * result of type T.
 */
package com.solberix.api.criterion.condition;

import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

public interface FieldConditionVisitor<T> {

    T visit(NullCondition condition);

    T visit(NotNullCondition condition);

    T visit(InCondition condition);

    T visit(NotInCondition condition);

    T visit(CompareCondition condition);

    T visit(CompareAvgCondition condition);

    T visit(BetweenCondition condition);

    T visit(NotBetweenCondition condition);

    T visit(TrueCondition condition);

    T visit(FalseCondition condition);

    T visit(TopBottomNCondition condition);
}
