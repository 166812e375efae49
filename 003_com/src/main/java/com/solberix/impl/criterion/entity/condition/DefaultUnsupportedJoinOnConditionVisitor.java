/*
 * Gives a JoinOnConditionVisitor in which each of the nine visit methods throws
 * UnsupportedOperationException. A visitor extending it overrides only the condition kinds it
 * supports. Any other kind then fails at the visit call instead of returning a default value.
 */
package com.solberix.impl.criterion.entity.condition;

import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.BelongJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.ConstantBooleanJoinOnCondition;
import com.solberix.api.criterion.entity.condition.FormulaCompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnConditionVisitor;
import com.solberix.api.criterion.entity.condition.NullJoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;

/**
 * T is the visit result type; no value of it is ever produced here, because every method throws.
 */
public class DefaultUnsupportedJoinOnConditionVisitor<T> implements JoinOnConditionVisitor<T> {

    @Override
    public T visit(AlwaysTrueJoinRelationCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(CompareJoinRelationCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(FormulaCompareJoinRelationCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(SubQueryRelationCondition condition) {
        throw new UnsupportedOperationException();
    }

    /**
     * An override must return a T for its condition kind; calling super from it would throw.
     */
    @Override
    public T visit(CompareJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(BelongJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(ConstantBooleanJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(CombinedJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(NullJoinOnCondition condition) {
        throw new UnsupportedOperationException();
    }
}
