/*
 * Holds one computed value per row and fills every numeric and boolean view at write time, so the
 * getters only read fields. Each write starts with reset, which clears what the previous row left,
 * so one picker can be reused row after row. The getters check isNull first and then return the
 * view for their type.
 */
package com.solberix.expression.impl.polars;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.constant.Constants;

/**
 * Takes the one value a compiled formula computes for a row (through the write method of its
 * type) and hands it out as the type the reader asks for. A null value reads as the type's null
 * marker (null for strings and arrays, false for booleans).
 */
public class Picker {

    private final DataType dataType;

    /**
     * Starts as true, so a picker read before any write reports null.
     */
    private boolean isNull = true;
    private boolean boolValue;
    private long longValue;
    private double doubleValue;
    /**
     * Marks a value written as floating point, so getString prints it as a double rather than a
     * long.
     */
    private boolean floating;
    private UTF8String stringValue;
    private DataColumn arrayValue;

    public Picker(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    private void reset() {
        // Clears to a non-null state; writeNull sets the flag again afterwards.
        isNull = false;
        boolValue = false;
        longValue = 0L;
        doubleValue = 0d;
        floating = false;
        stringValue = null;
        arrayValue = null;
    }

    public void writeNull() {
        reset();
        isNull = true;
    }

    public void writeBool(boolean value) {
        reset();
        boolValue = value;
        // Booleans also read as numbers: true gives 1 and 1.0.
        longValue = value ? 1L : 0L;
        doubleValue = longValue;
    }

    public void writeInt(int value) {
        writeLong(value);
    }

    public void writeLong(long value) {
        reset();
        longValue = value;
        doubleValue = value;
        // Any nonzero number reads as true.
        boolValue = value != 0L;
    }

    public void writeFloat(float value) {
        writeDouble(value);
    }

    public void writeDouble(double value) {
        reset();
        doubleValue = value;
        // The cast truncates toward zero, so 2.7 reads as 2 from getLong and -2.7 reads as -2.
        longValue = (long) value;
        boolValue = value != 0d;
        floating = true;
    }

    public void writeUTF8String(UTF8String value) {
        if (value == null) {
            writeNull();
            return;
        }
        reset();
        stringValue = value;
    }

    public void writeArray(DataColumn value) {
        if (value == null) {
            writeNull();
            return;
        }
        reset();
        arrayValue = value;
    }

    public boolean isNull() {
        return isNull;
    }

    public boolean getBool() {
        return !isNull && boolValue;
    }

    public int getInt() {
        return isNull ? Constants.Null.INT : (int) longValue;
    }

    public long getLong() {
        return isNull ? Constants.Null.LONG : longValue;
    }

    public float getFloat() {
        return isNull ? Constants.Null.FLOAT : (float) doubleValue;
    }

    public double getDouble() {
        return isNull ? Constants.Null.DOUBLE : doubleValue;
    }

    /**
     * The value as text; numbers are written as they were computed.
     */
    public String getString() {
        if (isNull) {
            return null;
        }
        // Strings and arrays are checked before numbers because their writes leave the numeric
        // fields at zero.
        if (stringValue != null) {
            return stringValue.toString();
        }
        if (arrayValue != null) {
            return arrayValue.toString();
        }
        if (floating) {
            // For example, writeFloat(1.5f) prints 1.5, while writeInt(3) prints 3 with no decimal
            // point.
            return String.valueOf(doubleValue);
        }
        return String.valueOf(longValue);
    }

    public DataColumn getArray() {
        return isNull ? null : arrayValue;
    }
}
