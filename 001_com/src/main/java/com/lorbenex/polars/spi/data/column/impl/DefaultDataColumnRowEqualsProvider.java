/*
 * Builds, through the type visitor, a comparator for each data type that reports whether one row
 * of one column equals another row of another column. The two columns and the two row indexes are
 * independent, so rows can be compared across columns. Scalar types read both cells with the
 * getter that matches their storage and compare the values. Nullable and array comparators wrap
 * the comparator of their inner type, which is resolved once when they are built. Arrays recurse
 * element by element, so nested arrays compare all the way down.
 */
package com.lorbenex.polars.spi.data.column.impl;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

public class DefaultDataColumnRowEqualsProvider extends AbstractDataTypeVoidVisitor<DataColumnRowEquals> {

    @Override
    public DataColumnRowEquals visitBit(BitDataType BitDataType) {
        // The columns are read through the typed getter and compared with ==. The same pattern
        // covers byte, bool, int and long below.
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getBit(row1) == dataColumn2.getBit(row2);
    }

    @Override
    public DataColumnRowEquals visitByte(ByteDataType ByteDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getByte(row1) == dataColumn2.getByte(row2);
    }

    @Override
    public DataColumnRowEquals visitBool(BoolDataType BoolDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getBoolean(row1) == dataColumn2.getBoolean(row2);
    }

    @Override
    public DataColumnRowEquals visitInt(IntDataType IntDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getInt(row1) == dataColumn2.getInt(row2);
    }

    @Override
    public DataColumnRowEquals visitLong(LongDataType LongDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getLong(row1) == dataColumn2.getLong(row2);
    }

    @Override
    public DataColumnRowEquals visitFloat(FloatDataType FloatDataType) {
        // Float is compared with ==, so -0.0 equals 0.0 and NaN never equals itself. The double
        // comparator below behaves the same way.
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getFloat(row1) == dataColumn2.getFloat(row2);
    }

    @Override
    public DataColumnRowEquals visitDouble(DoubleDataType DoubleDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getDouble(row1) == dataColumn2.getDouble(row2);
    }

    @Override
    public DataColumnRowEquals visitString(StringDataType StringDataType) {
        // Equality rests on UTF8String.equals. No null check is made here, so null cells are
        // handled only when the type is wrapped in a nullable type.
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getUTF8String(row1).equals(dataColumn2.getUTF8String(row2));
    }

    @Override
    public DataColumnRowEquals visitTime(TimeDataType TimeDataType) {
        // Time, timestamp and date cells are all stored as longs by the writers, so they are
        // compared as raw long values. The two comparators below do the same.
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getLong(row1) == dataColumn2.getLong(row2);
    }

    @Override
    public DataColumnRowEquals visitTimestamp(TimestampDataType TimestampDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getLong(row1) == dataColumn2.getLong(row2);
    }

    @Override
    public DataColumnRowEquals visitDate(DateDataType DateDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> dataColumn1.getLong(row1) == dataColumn2.getLong(row2);
    }

    @Override
    public DataColumnRowEquals visitNullable(NullableDataType NullableDataType) {
        // The inner comparator is built once here and reused on every call.
        DataColumnRowEquals inner = NullableDataType.getInnerDataType().accept(this, null);
        return (dataColumn1, row1, dataColumn2, row2) -> {
            // Both null gives true and exactly one null gives false; only when neither cell is
            // null is the inner comparator consulted.
            if (dataColumn1.isNull(row1) != dataColumn2.isNull(row2)) {
                return false;
            }
            if (dataColumn1.isNull(row1)) {
                return true;
            }
            return inner.equals(dataColumn1, row1, dataColumn2, row2);
        };
    }

    @Override
    public DataColumnRowEquals visitNull(NullDataType nullDataType) {
        return (dataColumn1, row1, dataColumn2, row2) -> {
            // null columns only hold nulls, so any two rows within bounds are equal
            return (row1 <= dataColumn1.rowSize() && row2 <= dataColumn2.rowSize());
        };
    }

    @Override
    public DataColumnRowEquals visitArray(ArrayDataType arrayType, Void unused) {
        DataColumnRowEquals inner = arrayType.getInnerDataType().accept(this, null);
        return (dataColumn1, row1, dataColumn2, row2) -> {
            // Nulls are checked directly, so an array type needs no nullable wrapper: two null
            // cells are equal, and one null cell is unequal to any non-null cell.
            if (dataColumn1.isNull(row1) && dataColumn2.isNull(row2)) {
                return true;
            }
            if (dataColumn1.isNull(row1) || dataColumn2.isNull(row2)) {
                return false;
            }
            DataColumn a1 = dataColumn1.getArray(row1);
            DataColumn a2 = dataColumn2.getArray(row2);
            // The array lengths must match first, so [1, 2] against [1, 2, 3] returns false
            // without reading any elements.
            if (a1.rowSize() != a2.rowSize()) {
                return false;
            }
            // Elements are compared at the same index in both arrays with the inner comparator,
            // and the loop stops at the first mismatch.
            for (int i = 0; i < a1.rowSize(); i++) {
                if (!inner.equals(a1, i, a2, i)) {
                    return false;
                }
            }
            return true;
        };
    }
    @Override
    public DataColumnRowEquals visitLineArray(LineArrayDataType lineArrayType, Void unused) {
        DataColumnRowEquals inner = lineArrayType.getInnerDataType().accept(this, null);
        // Same logic as the array comparator: a null check, then a length check, then an
        // element-by-element comparison with the inner comparator.
        return (dataColumn1, row1, dataColumn2, row2) -> {
            if (dataColumn1.isNull(row1) && dataColumn2.isNull(row2)) {
                return true;
            }
            if (dataColumn1.isNull(row1) || dataColumn2.isNull(row2)) {
                return false;
            }
            DataColumn a1 = dataColumn1.getArray(row1);
            DataColumn a2 = dataColumn2.getArray(row2);
            if (a1.rowSize() != a2.rowSize()) {
                return false;
            }
            for (int i = 0; i < a1.rowSize(); i++) {
                if (!inner.equals(a1, i, a2, i)) {
                    return false;
                }
            }
            return true;
        };
    }

    @Override
    public DataColumnRowEquals visitUserDefine(UserDefineType type, Void unused) {
        // The user-defined type's equalTo is used directly as the comparator.
        return type::equalTo;
    }
}
