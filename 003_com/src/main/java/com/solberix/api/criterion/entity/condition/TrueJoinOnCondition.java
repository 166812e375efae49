package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;

/**
 * A join condition on a boolean field that holds when the field is true.
 */
public class TrueJoinOnCondition extends ConstantBooleanJoinOnCondition {

    public TrueJoinOnCondition(Field field, String tableKey) {
        super(field, tableKey);
    }

    @Override
    protected boolean getBool() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrueJoinOnCondition && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
