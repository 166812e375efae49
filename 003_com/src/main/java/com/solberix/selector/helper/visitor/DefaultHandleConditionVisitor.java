/*
 * Base for field-condition visitors where each condition kind falls back to one method,
 * defaultHandle. visit(FieldCondition) re-dispatches to the kind-specific method, and every such
 * method here forwards to defaultHandle, which throws UnsupportedOperationException. A subclass
 * either overrides defaultHandle to treat all kinds alike or overrides individual visit methods
 * for the kinds it supports; any kind left unhandled throws.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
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

/**
 * Left abstract because it supplies no visit(CombinedCondition) or visit(SingleCondition);
 * subclasses add the combined-level handling.
 */
public abstract class DefaultHandleConditionVisitor<T> implements SingleConditionVisitor<T>, FieldConditionVisitor<T> {
    @Override
    public T visit(FieldCondition condition) {
        // The raw cast picks the FieldConditionVisitor overload of accept, so the condition calls
        // back the visit method for its concrete class; the result is cast unchecked to T.
        return (T) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public T visit(NullCondition condition) {
        // Each kind-specific method forwards to defaultHandle, so overriding that one method
        // covers every kind below that is not overridden itself.
        return defaultHandle(condition);
    }

    @Override
    public T visit(NotNullCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(StringNullCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(StringNotNullCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(InCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(NotInCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(CompareCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(CompareEarlierCondition condition) {
        // Earlier comparisons take the same fallback; a subclass that must reach the earlier
        // dimension overrides this method.
        return defaultHandle(condition);
    }

    @Override
    public T visit(CompareAvgCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(BetweenCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(NotBetweenCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(TrueCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(FalseCondition condition) {
        return defaultHandle(condition);
    }

    @Override
    public T visit(TopBottomNCondition condition) {
        return defaultHandle(condition);
    }

    /**
     * The fallback throws UnsupportedOperationException, so any condition kind a subclass does not
     * handle fails when visited instead of producing a value.
     */
    protected T defaultHandle(FieldCondition condition) {
        throw new UnsupportedOperationException();
    }

}
