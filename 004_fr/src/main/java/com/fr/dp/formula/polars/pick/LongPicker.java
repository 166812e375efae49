/*
 * Holds one long cell, filled by writeLong and converted through CastUtils for every getter except
 * getLong. writeNull stores, with no separate null flag, the same long sentinel used by the date,
 * time and timestamp pickers and returned by BooleanPicker.getLong for null.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class LongPicker implements Picker {

    private long value;

    @Override
    public int getInt() {
        return CastUtils.toInt(this.value);
    }

    @Override
    public float getFloat() {
        return CastUtils.toFloat(this.value);
    }

    @Override
    public long getLong() {
        return this.value;
    }

    @Override
    public double getDouble() {
        return CastUtils.toDouble(this.value);
    }

    @Override
    public String getString() {
        return CastUtils.toString(this.value);
    }

    @Override
    public Object getObject() {
        return CastUtils.toObject(this.value);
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
