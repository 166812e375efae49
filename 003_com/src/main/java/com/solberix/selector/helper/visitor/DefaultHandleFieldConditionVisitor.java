/*
 * Collapses the fourteen field-condition kinds below into one fallback. Each visit overload
 * forwards the condition, widened to FieldCondition, to the abstract defaultHandle and returns its
 * result untouched. Concrete visitors extend this class, override only the condition kinds whose
 * handling differs, and keep the shared behaviour for everything else in one method.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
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
 * Abstract because defaultHandle has no body; T is the result type a concrete visitor builds from
 * a condition.
 */
public abstract class DefaultHandleFieldConditionVisitor<T> implements FieldConditionVisitor<T> {


    /**
     * Null, not-null and their string variants reach the same fallback as every other kind until a
     * subclass overrides them separately.
     */
    @Override
    public T visit(NullCondition condition) {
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

    /**
     * Even the constant true and false conditions get no special result here: whatever
     * defaultHandle returns for them is what the caller receives.
     */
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
     * Sees only the FieldCondition base type, so kind-specific handling needs either an instanceof
     * test inside it or a dedicated visit override.
     */
    protected abstract T defaultHandle(FieldCondition condition);
}
