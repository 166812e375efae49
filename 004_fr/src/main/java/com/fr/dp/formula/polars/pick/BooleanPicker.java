/*
 * Holds one boolean cell with its own null flag. The numeric getters return 1 or 0, or, when null,
 * the same sentinel value that the int, float, long and double pickers store in writeNull.
 */
package com.fr.dp.formula.polars.pick;

import com.solberix.constant.Constants;
import com.solberix.utils.CastUtils;

public final class BooleanPicker implements Picker {

    private boolean value;
    private boolean isNull;

    @Override
    public boolean getBool() {
        // Ignores the null flag; after writeNull this returns false because writeNull also clears
        // value.
        return value;
    }

    @Override
    public int getInt() {
        return isNull ? -2147483641 : value ? 1 : 0;
    }

    @Override
    public float getFloat() {
        return isNull ? -3.4028235E38F : value ? 1 : 0;
    }

    @Override
    public long getLong() {
        return isNull ? -9223372036854775801L : value ? 1 : 0;
    }

    @Override
    public double getDouble() {
        return isNull ? -1.7976931348623157E308 : value ? 1 : 0;
    }

    @Override
    public String getString() {
        return isNull ? Constants.Null.STRING : CastUtils.toString(this.value);
    }

    @Override
    public Object getObject() {
        return isNull ? Constants.Null.OBJECT : value;
    }

    @Override
    public void writeNull() {
        this.value = false;
        this.isNull = true;
    }

    @Override
    public void writeBool(boolean b) {
        this.value = b;
        this.isNull = false;
    }
}
