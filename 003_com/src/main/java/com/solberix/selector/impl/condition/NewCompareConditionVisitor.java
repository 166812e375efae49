/*
 * Turns a comparison operator into a concrete comparison condition for one fixed dimension, value
 * and context flag. NewConditionVisitor builds one instance for each CompareCondition and passes
 * it to acceptCompare. That call comes back into the one visit method that matches the condition's
 * operator. Each visit method passes the same three stored arguments to the BaseDimRestrictions
 * factory of the same name, so the result differs from the input only in the dimension it targets.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.CompareVisitor;
import com.solberix.selector.api.dimension.Dimension;

public class NewCompareConditionVisitor implements CompareVisitor<CompareCondition> {
    /**
     * Set only in the constructor, and every visit method reads all three fields unchanged, so one
     * instance can answer any operator.
     */
    private Dimension dimension;
    private Object value;
    private boolean isContext;

    public NewCompareConditionVisitor(Dimension dimension, Object value, boolean isContext) {
        this.dimension = dimension;
        this.value = value;
        this.isContext = isContext;
    }

    @Override
    public CompareCondition visitEquals() {
        return BaseDimRestrictions.eq(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitNotEquals() {
        return BaseDimRestrictions.ne(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitGreater() {
        return BaseDimRestrictions.gt(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitGreaterOrEqual() {
        return BaseDimRestrictions.ge(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitLess() {
        return BaseDimRestrictions.lt(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitLessOrEqual() {
        return BaseDimRestrictions.le(dimension, value, isContext);
    }


    /**
     * The text-matching operators below use the same three arguments, and the stored value is
     * passed through without conversion.
     */
    @Override
    public CompareCondition visitBeginWith() {
        return BaseDimRestrictions.beginWith(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitEndWith() {
        return BaseDimRestrictions.endWith(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitContains() {
        return BaseDimRestrictions.contains(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitNotBeginWith() {
        return BaseDimRestrictions.notBeginWith(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitNotEndWith() {
        return BaseDimRestrictions.notEndWith(dimension, value, isContext);
    }

    @Override
    public CompareCondition visitNotContains() {
        return BaseDimRestrictions.notContains(dimension, value, isContext);
    }
}
