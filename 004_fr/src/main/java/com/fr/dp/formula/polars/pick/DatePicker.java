/*
 * Holds one date cell as a long. getLong returns it raw, getObject converts it with
 * CastUtils.toDate, and getString formats that date object rather than the number. There is no
 * null flag: writeNull stores the same long sentinel as LongPicker.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class DatePicker implements Picker {

    private long value;

    @Override
    public int getInt() {
        return CastUtils.toInt(value);
    }

    @Override
    public float getFloat() {
        return CastUtils.toFloat(value);
    }

    @Override
    public double getDouble() {
        return CastUtils.toDouble(value);
    }

    @Override
    public long getLong() {
        return value;
    }

    @Override
    public String getString() {
        return CastUtils.toString(getObject());
    }

    @Override
    public Object getObject() {
        return CastUtils.toDate(value);
    }

    @Override
    public void writeNull() {
        this.value = -9223372036854775801L;
    }

    @Override
    public void writeLong(long l) {
        this.value = l;
    }
}
