/*
 * Evaluates a condition tree to a Boolean by visitor dispatch. Combined conditions recurse into
 * their children. Single and field conditions are re-dispatched through the narrower visitor
 * interfaces. Each leaf condition type handled here yields false. The visitor has no fields, so
 * one instance can be reused across trees.
 */
package com.solberix.selector.helper;

import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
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

public class ConditionFalseVisitor implements ConditionVisitor<Boolean>, SingleConditionVisitor<Boolean>, FieldConditionVisitor<Boolean> {

    @Override
    public Boolean visit(CombinedCondition condition) {
        // anyMatch stops at the first child that visits true; a combined condition with no
        // children yields false.
        return condition.getConditions().stream().anyMatch(para -> para.accept(this));
    }

    @Override
    public Boolean visit(SingleCondition condition) {
        // The cast fixes which visitor interface accept receives, routing to the leaf method for
        // the concrete single condition type.
        return condition.accept((SingleConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(NullCondition condition) {
        // Null and not-null tests, string-based or not, give false, like the other leaves below.
        return false;
    }

    @Override
    public Boolean visit(NotNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(StringNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(StringNotNullCondition condition) {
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
    public Boolean visit(CompareEarlierCondition condition) {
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
        // TrueCondition and FalseCondition both give false as well, independent of the constant
        // each represents.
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

    @Override
    public Boolean visit(FieldCondition condition) {
        // Field conditions are re-dispatched the same way, through the FieldConditionVisitor view
        // of this instance.
        return condition.accept((FieldConditionVisitor<Boolean>) this);
    }
}
