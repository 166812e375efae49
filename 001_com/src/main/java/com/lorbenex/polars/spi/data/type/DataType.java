/*
 * Common contract for every data type: a numeric type index, names, kind predicates, an optional
 * inner type, and double dispatch through accept so a visitor picks the handler for the concrete
 * type. The nested Index class fixes the numeric codes and maps the primitive ones to shared
 * DataTypes constants, which getPrimitiveDataType looks up. Several operations default to throwing
 * UnsupportedOperationException, so a caller must know the concrete type supports them before
 * calling.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.field.FieldTypeAttr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface DataType extends FieldTypeAttr {

    static DataType getPrimitiveDataType(int index) {
        // Only codes put into the map resolve and Map.get returns null for the rest: 5 gives
        // DataTypes.INT, while 21 (NULLABLE) or 3 (SHORT) give null.
        return Index.primitiveTypeIndex.get(index);
    }

    default boolean isUserDefine() {
        return false;
    }

    default UserDefineType toUDF() {
        throw new UnsupportedOperationException(getName());
    }

    int getTypeIndex();

    String getName();

    String getFamilyName();

    <T, C> T accept(DataTypeVisitor<T, C> visitor, C context);

    default <T, C> T accept(DataTypeVisitor<T, C> visitor) {
        // Passes a null context, so any handler reached through this form must cope with a null
        // context.
        return accept(visitor, null);
    }

    DataType unwrap();

    boolean isNumber();

    boolean isArray();

    boolean isDate();

    boolean isTime();

    boolean isTimeStamp();

    boolean isString();

    boolean isInt();

    boolean isLong();

    boolean isFloat();

    boolean isDouble();

    boolean isBool();

    boolean isByte();

    boolean isNullable();

    default boolean isErrable() {
        return false;
    }

    boolean isNull();

    boolean hasInnerDataType();

    @Override
    default byte[] getMark() {
        // The mark is one byte holding the type index; the indices defined here, up to 70, fit in
        // a byte without wrapping.
        return new byte[]{(byte) getTypeIndex()};
    }

    /**
     * Types without an inner type may throw here, so check hasInnerDataType first.
     */
    DataType getInnerDataType() throws UnsupportedOperationException;

    default Class<?> getTypeClass() {
        throw new UnsupportedOperationException(getName());
    }

    class Index {
        public static final int BIT = 0;
        public static final int BYTE = 1;
        public static final int BOOL = 2;
        public static final int SHORT = 3;
        public static final int CHAR = 4;
        public static final int INT = 5;
        public static final int FLOAT = 6;
        public static final int LONG = 7;
        public static final int DOUBLE = 8;
        public static final int STRING = 9;
        public static final int TIME = 11;
        public static final int TIMESTAMP = 12;
        public static final int DATE = 13;
        public static final int NULLABLE = 21;
        public static final int NULL = 23;
        public static final int LINE_ARRAY = 24;
        public static final int ARRAY = 25;

        public static final int HIHIDATA_RESERVED = 70;
        /**
         * Filled once in the static block and then cleared, so the unmodifiable view below is the
         * only remaining reference and the map cannot change after class setup.
         */
        private static Map<Integer, DataType> inner = new HashMap<>();
        public static final Map<Integer, DataType> primitiveTypeIndex = Collections.unmodifiableMap(inner);

        static {
            inner.put(BIT, DataTypes.BIT);
            inner.put(BYTE, DataTypes.BYTE);
            inner.put(BOOL, DataTypes.BOOL);
            inner.put(INT, DataTypes.INT);
            inner.put(FLOAT, DataTypes.FLOAT);
            inner.put(LONG, DataTypes.LONG);
            inner.put(DOUBLE, DataTypes.DOUBLE);
            inner.put(STRING, DataTypes.STRING);
            inner.put(TIME, DataTypes.TIME);
            inner.put(TIMESTAMP, DataTypes.TIMESTAMP);
            inner.put(DATE, DataTypes.DATE);
            inner.put(NULL, DataTypes.NULL);
            inner = null;
        }
    }

    default boolean isComparable() {
        throw new UnsupportedOperationException();
    }

    default boolean isOrderable() {
        throw new UnsupportedOperationException();
    }

    default Class<?> getJavaType() {
        throw new UnsupportedOperationException();
    }

    default DataColumnBuilder createBlockBuilder(int expectedEntries) {
        throw new UnsupportedOperationException();
    }

    default int compareTo(DataColumn leftBlock, int leftPosition, DataColumn rightBlock, int rightPosition) {
        throw new UnsupportedOperationException();
    }
}
