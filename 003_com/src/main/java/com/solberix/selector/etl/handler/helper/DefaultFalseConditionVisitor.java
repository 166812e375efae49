/*
 * Visitor over the condition model that answers false for every condition kind. Single and field
 * conditions are passed back through their own accept methods so they reach their specific visit
 * method, which also returns false. Because each kind has its own method, a subclass can override
 * one of them to answer true for that kind while every other kind stays false.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

/**
 * Implements all three visitor interfaces, so one instance can be handed down through the nested
 * single and field dispatch.
 */
public class DefaultFalseConditionVisitor implements ConditionVisitor<Boolean>, SingleConditionVisitor<Boolean>, FieldConditionVisitor<Boolean> {
    @Override
    public Boolean visit(CombinedCondition combinedCondition) {
        // Combined conditions are not descended into; the answer is false whatever their children
        // are.
        return false;
    }

    @Override
    public Boolean visit(SingleCondition singleCondition) {
        // The cast selects the accept overload that takes a SingleConditionVisitor, since this
        // object matches several visitor types.
        return singleCondition.accept((SingleConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(NullCondition nullCondition) {
        return false;
    }

    @Override
    public Boolean visit(NotNullCondition notNullCondition) {
        return false;
    }

    @Override
    public Boolean visit(InCondition inCondition) {
        return false;
    }

    @Override
    public Boolean visit(NotInCondition notInCondition) {
        return false;
    }

    @Override
    public Boolean visit(CompareCondition compareCondition) {
        return false;
    }

    @Override
    public Boolean visit(CompareAvgCondition compareAvgCondition) {
        return false;
    }

    @Override
    public Boolean visit(BetweenCondition betweenCondition) {
        return false;
    }

    @Override
    public Boolean visit(NotBetweenCondition notBetweenCondition) {
        return false;
    }

    @Override
    public Boolean visit(TrueCondition trueCondition) {
        // Even a TrueCondition gives false; the result reports whether a condition kind is
        // accepted, not the condition's own truth value.
        return false;
    }

    @Override
    public Boolean visit(FalseCondition falseCondition) {
        return false;
    }

    @Override
    public Boolean visit(TopBottomNCondition topBottomNCondition) {
        return false;
    }

    @Override
    public Boolean visit(FieldCondition fieldCondition) {
        // Same re-dispatch as for single conditions, this time into the field-condition visit
        // methods.
        return fieldCondition.accept((FieldConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(SubQueryCondition condition) {
        // Subquery conditions are also answered false.
        return false;
    }
}
