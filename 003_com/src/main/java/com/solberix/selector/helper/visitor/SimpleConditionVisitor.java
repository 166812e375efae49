/*
 * Normalizes a selector condition tree by rebuilding each combined condition from its recursively
 * normalized children. While rebuilding, it drops any child that
 * ConditionHelper.containsWithOutAlias reports as already present, so repeated filters collapse to
 * one. Every non-combined condition is returned unchanged, so only combined nodes are new objects.
 * The and/or kind and the context flag of each combined node are carried over.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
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

import java.util.ArrayList;
import java.util.List;

public class SimpleConditionVisitor implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {
    @Override
    public Condition visit(CombinedCondition condition) {
        // Children are normalized before the duplicate check, so nested combined conditions are
        // compared in their rebuilt form. The check runs against the list built so far, so the
        // first occurrence in the set's iteration order wins: AND(x, y, x2), where x2 matches x
        // ignoring alias, yields AND(x, y). An empty combined condition yields an and/or of an
        // empty list.
        List<Condition> simpleConditions = new ArrayList<>();
        condition.getConditions().forEach(value -> {
            value = value.accept(this);
            if (!ConditionHelper.containsWithOutAlias(simpleConditions, value)) {
                simpleConditions.add(value);
            }
        });
        // isContext is passed to the factory so the rebuilt node keeps the original's context
        // flag.
        boolean isContext = condition.isContext();
        return condition.isAnd() ? BaseDimRestrictions.and(simpleConditions, isContext) : BaseDimRestrictions.or(simpleConditions, isContext);
    }

    /**
     * Leaves are returned as the same instance, so the result tree shares them with the input
     * tree.
     */
    @Override
    public Condition visit(SingleCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(InCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(CompareCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        return condition;
    }

    /**
     * Unlike the other visitors, a FieldCondition is not re-dispatched to its concrete type here;
     * it is returned as is.
     */
    @Override
    public Condition visit(FieldCondition condition) {
        return condition;
    }
}
