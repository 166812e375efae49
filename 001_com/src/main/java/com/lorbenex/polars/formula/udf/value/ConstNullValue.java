package com.lorbenex.polars.formula.udf.value;

/**
 * The shared null value. It can't be changed.
 */
public final class ConstNullValue implements Value {

    public static final ConstNullValue INSTANCE = new ConstNullValue();

    private ConstNullValue() {
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
