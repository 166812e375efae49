/*
 * Value wrapping a single DataColumn, read and replaced through getArray and setArray; the null
 * flag is kept apart, so setNull leaves the column in place and getArray still returns it.
 */
package com.lorbenex.polars.formula.udf.value;

import com.lorbenex.polars.spi.data.column.DataColumn;

public class ArrayValue implements Value {
    boolean isNull;
    private DataColumn value;
    public ArrayValue(DataColumn initialValue) {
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
    public DataColumn getArray()  {
        return value;
    }

    @Override
    public void setArray(DataColumn value) {
        this.value = value;
    }

    @Override
    public boolean isNull() {
        return isNull;
    }
}
