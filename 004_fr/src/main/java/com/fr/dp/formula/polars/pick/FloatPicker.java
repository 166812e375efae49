/*
 * Holds one float cell and converts it through CastUtils for the int, long, double, text and
 * object getters. Null is kept as a fixed float sentinel written by writeNull, with no separate
 * flag; it is the same value BooleanPicker.getFloat returns for a null boolean.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class FloatPicker implements Picker {

    private float value;

    @Override
    public int getInt() {
        return CastUtils.toInt(this.value);
    }

    @Override
    public float getFloat() {
        return this.value;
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
        this.value = -3.4028235E38F;
    }

    @Override
    public void writeFloat(float f) {
        this.value = f;
    }
}
