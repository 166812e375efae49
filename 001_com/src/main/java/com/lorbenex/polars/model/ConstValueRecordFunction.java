package com.lorbenex.polars.model;

/**
 * A record function that always yields the same value, e.g. the 13 of "set field2=13".
 */
public class ConstValueRecordFunction implements RecordFunction {
    private final Object value;

    public ConstValueRecordFunction(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public <T, C> T accept(RecordFunctionVisitor<T, C> visitor, C context) {
        return visitor.visitConstValue(this, context);
    }

    @Override
    public String toString() {
        return "ConstValueRecordFunction{" + "value=" + value + '}';
    }
}
