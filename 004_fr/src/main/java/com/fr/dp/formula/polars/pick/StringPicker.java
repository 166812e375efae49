/*
 * Holds one string cell as a UTF8String, with null kept as a null reference. getString and
 * getObject return a Java String. Every numeric getter first parses the text to a double and then
 * narrows it, so getInt of "7" goes from "7" to 7.0 to CastUtils.toInt(7.0).
 */
package com.fr.dp.formula.polars.pick;

import com.lorbenex.polars.spi.data.UTF8String;
import com.solberix.utils.CastUtils;

public final class StringPicker implements Picker {

    private UTF8String value;

    @Override
    public int getInt() {
        return CastUtils.toInt(getDouble());
    }

    @Override
    public float getFloat() {
        return CastUtils.toFloat(getDouble());
    }

    @Override
    public long getLong() {
        return CastUtils.toLong(getDouble());
    }

    @Override
    public double getDouble() {
        return CastUtils.toDouble(getString());
    }

    @Override
    public String getString() {
        if (this.value == null) {
            return null;
        }
        return String.valueOf(this.value);
    }

    @Override
    public Object getObject() {
        return getString();
    }

    @Override
    public void writeNull() {
        this.value = null;
    }

    @Override
    public void writeUTF8String(UTF8String s) {
        this.value = s;
    }
}
