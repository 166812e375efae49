/*
 * Holds one timestamp cell as a long, filled by writeLong. getLong returns it raw, getObject goes
 * through CastUtils.toTimestamp, and getString formats that object. As in the date and time
 * pickers, writeNull stores the shared long sentinel rather than setting a flag.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.utils.CastUtils;

public final class TimestampPicker implements Picker {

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
    public double getDouble() {
        return CastUtils.toDouble(this.value);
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
        return CastUtils.toTimestamp(this.value);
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
