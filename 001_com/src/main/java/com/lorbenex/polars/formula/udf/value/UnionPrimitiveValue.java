/*
 * Holds a boolean, int, long, float or double in one long field, holder, so one object can carry
 * any of these primitive kinds. Boolean, int and long use plain assignment, while float and double
 * are written and read through Platform at the field's raw offset.
 */
package com.lorbenex.polars.formula.udf.value;

import com.lorbenex.polars.spi.data.utils.Platform;

import java.lang.reflect.Field;

public class UnionPrimitiveValue implements Value {
    /**
     * Found once at class load from the field named "holder"; renaming that field makes class
     * initialisation fail with the wrapped NoSuchFieldException.
     */
    private static final long holderOffset;
    boolean isNull;

    static {
        try {
            Field holderField = UnionPrimitiveValue.class.getDeclaredField("holder");
            holderOffset = Platform.getUnsafe().objectFieldOffset(holderField);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setNull() {
        this.isNull = true;
    }

    @Override
    public void unsetNull() {
        this.isNull = false;
    }

    @Override
    public void setFloat(float value) {
        Platform.putFloat(this, holderOffset, value);
    }

    @Override
    public boolean isNull() {
        return this.isNull;
    }

    long holder;
    @Override
    public boolean getBoolean() {
        return holder != 0;
    }

    @Override
    public void setBoolean(boolean value) {
        holder = value ? 1 : 0;
    }

    @Override
    public int getInt() {
        // Keeps the low 32 bits only: a holder of 4294967297 reads back as 1.
        return (int) holder;
    }

    @Override
    public void setInt(int value) {
        holder = value;
    }

    @Override
    public long getLong() {
        return holder;
    }

    @Override
    public void setLong(long value) {
        holder = value;
    }

    @Override
    public double getDouble() {
        // Reads holder's raw bits as a double, so it gives back only a value that was stored with
        // setDouble.
        return Platform.getDouble(this, holderOffset);
    }

    @Override
    public void setDouble(double value) {
        Platform.putDouble(this, holderOffset, value);
    }
}
