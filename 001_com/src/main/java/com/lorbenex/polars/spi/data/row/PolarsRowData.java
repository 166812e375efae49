/*
 * Defines a row whose typed values are read by column position, and a visitor that turns a
 * column's DataType into a FieldGetter that pulls that column out of any row as an Object.
 * createFieldGetter passes the type and position to one shared FieldGetterGenerator. Each of its
 * visit methods returns a lambda that calls the matching typed accessor, and nullable types wrap
 * the inner getter in an isNullAt check. getRow, getObject and update throw unless an
 * implementation overrides them.
 */
package com.lorbenex.polars.spi.data.row;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.StructDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import javax.annotation.Nullable;

public interface PolarsRowData {
    /**
     * Interface fields are implicitly static, so every createFieldGetter call goes through this
     * one generator; it has no fields, so calls share no state.
     */
    FieldGetterGenerator fieldGetterGenerator = new FieldGetterGenerator();

    DataType[] getDataTypes();
    boolean isNullAt(int index);
    boolean getBoolean(int index);
    int getInt(int index);
    long getLong(int index);
    float getFloat(int index);
    double getDouble(int index);
    Date getDate(int index);
    Time getTime(int index);
    Timestamp getTimestamp(int index);
    String getString(int index);
    UTF8String getUTF8String(int index);

    /**
     * The struct getter built by visitStruct calls this method, so a row holding struct columns
     * must override it.
     */
    default PolarsRowData getRow(int pos){
        throw new UnsupportedOperationException();
    }
    default Object getObject(int pos) {
        throw new UnsupportedOperationException();
    }
    default void update(int index, Object value) {
        throw new UnsupportedOperationException();
    }




    /**
     * Every lambda returned by the generator targets this Serializable interface, so Java makes it
     * serializable too; it captures only the Integer position and, for nullable types, the inner
     * getter.
     */
    interface FieldGetter extends Serializable {
        @Nullable
        Object getFieldOrNull(PolarsRowData row);
    }



    /**
     * Example: a nullable int type at position 3 gives a getter that returns null when isNullAt(3)
     * is true and otherwise returns the boxed getInt(3).
     */
    static FieldGetter createFieldGetter(DataType dataType, int fieldPos) {
        return fieldGetterGenerator.process(dataType, fieldPos);
    }

    /**
     * The visitor's Integer context is the field position, and each visit method captures it in
     * the lambda it returns.
     */
    class FieldGetterGenerator implements DataTypeVisitor<FieldGetter, Integer> {

        /**
         * Bit and byte columns get no getter; the request fails when the getter is created, not
         * when a row is read.
         */
        @Override
        public FieldGetter visitBit(BitDataType bitType, Integer context) {
            throw new UnsupportedOperationException("Can't support type : " + bitType);
        }

        @Override
        public FieldGetter visitByte(ByteDataType byteType, Integer context) {
            throw new UnsupportedOperationException("Can't support type : " + byteType);
        }

        @Override
        public FieldGetter visitBool(BoolDataType stringType, Integer context) {
            // Getters for non-nullable types never call isNullAt, so they return whatever the row
            // holds at that position, boxed.
            return row -> row.getBoolean(context);
        }

        @Override
        public FieldGetter visitInt(IntDataType stringType, Integer context) {
            return row -> row.getInt(context);
        }

        @Override
        public FieldGetter visitLong(LongDataType stringType, Integer context) {
            return row -> row.getLong(context);
        }

        @Override
        public FieldGetter visitFloat(FloatDataType stringType, Integer context) {
            return row -> row.getFloat(context);
        }

        @Override
        public FieldGetter visitDouble(DoubleDataType stringType, Integer context) {
            return row -> row.getDouble(context);
        }

        @Override
        public FieldGetter visitString(StringDataType stringType, Integer context) {
            // String columns come back as UTF8String through getUTF8String, not as
            // java.lang.String through getString.
            return row -> row.getUTF8String(context);
        }

        @Override
        public FieldGetter visitTime(TimeDataType timeType, Integer context) {
            // Time, timestamp and date columns are all read through getLong rather than getTime,
            // getTimestamp or getDate, so these getters yield a boxed Long.
            return row -> row.getLong(context);
        }

        @Override
        public FieldGetter visitTimestamp(TimestampDataType timestampType, Integer context) {
            return row -> row.getLong(context);
        }

        @Override
        public FieldGetter visitDate(DateDataType dateType, Integer context) {
            return row -> row.getLong(context);
        }

        @Override
        public FieldGetter visitStruct(StructDataType structDataType, Integer context) {
            // The nested row is returned as a whole; its own fields need getters built from the
            // struct's field types.
            return row -> row.getRow(context);
        }

        @Override
        public FieldGetter visitNullable(NullableDataType nullableType, Integer context) {
            // The inner getter is built once, when the nullable getter is created, and reused for
            // every row; only the null check runs on each call.
            FieldGetter process = process(nullableType.getInnerDataType(), context);
            return row -> {
                if (row.isNullAt(context)) {
                    return null;
                }
                return process.getFieldOrNull(row);
            };
        }
    }
}
