/*
 * Rebuilds a selector condition tree: combined conditions are rebuilt from their recursively
 * visited children with BaseDimRestrictions.and or or, and each single condition is routed into
 * the field-condition handling inherited from DefaultHandleConditionVisitor.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;

import java.util.List;
import java.util.stream.Collectors;

public abstract class DefaultConditionHandleConditionVisitor extends DefaultHandleConditionVisitor<Condition> implements ConditionVisitor<Condition> {
    @Override
    public Condition visit(CombinedCondition condition) {
        // Children are visited in set order; a subclass override of a leaf method decides each
        // leaf's replacement.
        List<Condition> list = condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseDimRestrictions.and(list) : BaseDimRestrictions.or(list);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // Raw cast so the condition calls back the inherited visit(FieldCondition), which
        // dispatches to the leaf methods.
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }
}
