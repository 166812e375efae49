/*
 * Mutable holder for one formula variable: a value that can be replaced, and a fixed declared
 * type. Each typed getter converts the raw value through CastUtils on every call. The date, time
 * and timestamp getters first convert to that kind and then to a long. Code generated by
 * PolarsExpressionValueInputRefNode calls isNull before any getter.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.spi.data.UTF8String;
import com.solberix.utils.CastUtils;
import com.fr.dp.formula.contanst.Type;

public final class PolarsExpressionValue {

    private Object value;
    private final Type type;

    public PolarsExpressionValue(Object value, Type type) {
        this.value = value;
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean getBoolean() {
        // A plain cast with unboxing and no conversion, so the value must already be a non-null
        // Boolean.
        return (Boolean) value;
    }

    public int getInt() {
        return CastUtils.toInt(value);
    }

    public long getLong() {
        return CastUtils.toLong(value);
    }

    public float getFloat() {
        return CastUtils.toFloat(value);
    }

    public double getDouble() {
        return CastUtils.toDouble(value);
    }

    public UTF8String getUTF8String() {
        // The value is turned into a Java string first and then wrapped as UTF8String.
        return UTF8String.fromString(CastUtils.toString(value));
    }

    public long getDateLong() {
        return CastUtils.toLong(CastUtils.toDate(value));
    }

    public long getTimeLong() {
        return CastUtils.toLong(CastUtils.toTime(value));
    }

    public long getTimestampLong() {
        return CastUtils.toLong(CastUtils.toTimestamp(value));
    }

    @Override
    public String toString() {
        return value + "(" + type + ")";
    }
}
