/*
 * Base visitor that answers false for every single condition. It also acts as a field-condition
 * visitor, so a generic field condition is sent back into the matching typed visit method.
 * Subclasses override only the kinds that should answer true, and every kind they leave alone,
 * TrueCondition included, stays false.
 */
package com.solberix.spider.common.visitor;

import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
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
 * Answers false for every single condition; subclasses override the kinds that should give true.
 */
public abstract class BaseFalseConditionVisitor implements SingleConditionVisitor<Boolean>, FieldConditionVisitor<Boolean> {

    @Override
    public Boolean visit(FieldCondition condition) {
        // The cast picks the accept overload that takes a FieldConditionVisitor, so the condition
        // calls back the visit method for its own concrete kind.
        return condition.accept((FieldConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(SubQueryCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(NullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(NotNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(InCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(NotInCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(CompareCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(CompareAvgCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BetweenCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(NotBetweenCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(TrueCondition condition) {
        // Even an always-true condition answers false unless a subclass overrides this method.
        return false;
    }

    @Override
    public Boolean visit(FalseCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(TopBottomNCondition condition) {
        return false;
    }
}
