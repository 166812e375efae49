/*
 * Holds one double cell, which Pickers also uses for decimal types, and converts it through
 * CastUtils for the other numeric getters, text and object. Null has no flag of its own: writeNull
 * stores a fixed double sentinel, and every getter then converts it like any other value.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class DoublePicker implements Picker {

    private double value;

    @Override
    public int getInt() {
        return CastUtils.toInt(value);
    }

    @Override
    public float getFloat() {
        return CastUtils.toFloat(value);
    }

    @Override
    public long getLong() {
        return CastUtils.toLong(value);
    }

    @Override
    public double getDouble() {
        return value;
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
        this.value = -1.7976931348623157E308;
    }

    @Override
    public void writeDouble(double d) {
        this.value = d;
    }
}
