/*
 * Rewrites conditions for an inner evaluation. Non-global top/bottom-N and average comparisons are
 * collapsed into constant true or false restrictions on the same dimension, while field conditions
 * pass through untouched.
 */
package com.solberix.selector.helper;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.helper.visitor.DefaultConditionHandleConditionVisitor;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;

public class InnerConditionRefreshVisitor extends DefaultConditionHandleConditionVisitor {

    @Override
    public Condition visit(TopBottomNCondition condition) {
        if (condition.isGlobal()) {
            return super.visit(condition);
        }
        // A non-global top/bottom-N with N greater than 0 keeps the row; N of 0 or less rejects
        // it.
        return condition.getN() > 0 ? BaseDimRestrictions.isTrue(condition.getDimension()) : BaseDimRestrictions.isFalse(condition.getDimension());
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        // Inclusive comparators (=, <=, >=) become always-true and strict or not-equal comparators
        // become always-false. Any other comparator is left to the base visitor.
        switch (condition.getComparator()) {
            case EQUALS:
            case LESS_OR_EQUALS:
            case GREATER_OR_EQUALS:
                return BaseDimRestrictions.isTrue(condition.getDimension());
            case NOT_EQUALS:
            case LESS:
            case GREATER:
                return BaseDimRestrictions.isFalse(condition.getDimension());
            default:
                return super.visit(condition);
        }
    }

    @Override
    protected Condition defaultHandle(FieldCondition condition) {
        // Field conditions are returned as is instead of getting the base class's default
        // handling.
        return condition;
    }

}
