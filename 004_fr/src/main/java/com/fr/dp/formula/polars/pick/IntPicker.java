/*
 * Holds one int cell, filled by writeInt and converted through CastUtils for the other getters.
 * writeNull stores a fixed int sentinel, the value BooleanPicker.getInt reports for null, so a
 * null reads back from getInt as that number.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class IntPicker implements Picker {

    private int value;

    @Override
    public int getInt() {
        return this.value;
    }

    @Override
    public float getFloat() {
        return CastUtils.toFloat(this.value);
    }

    @Override
    public long getLong() {
        return CastUtils.toLong(this.value);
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
        this.value = -2147483641;
    }

    @Override
    public void writeInt(int i) {
        this.value = i;
    }
}
