package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;

/**
 * A join condition on a boolean field that holds when the field is false.
 */
public class FalseJoinOnCondition extends ConstantBooleanJoinOnCondition {

    public FalseJoinOnCondition(Field field, String tableKey) {
        super(field, tableKey);
    }

    @Override
    protected boolean getBool() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FalseJoinOnCondition && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
