/*
 * Value wrapping a single UTF8String, read and replaced through getString and setString; the null
 * flag is independent, so setNull keeps the stored string and getString still returns it.
 */
package com.lorbenex.polars.formula.udf.value;

import com.lorbenex.polars.spi.data.UTF8String;

public class StringValue implements Value {
    boolean isNull;
    private UTF8String value;
    public StringValue(UTF8String initialValue) {
        this.value = initialValue;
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
    public UTF8String getString()  {
        return value;
    }

    @Override
    public void setString(UTF8String str) {
        value = str;
    }

    @Override
    public boolean isNull() {
        return isNull;
    }
}
