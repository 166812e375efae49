/*
 * Builds a nullable column by wrapping another builder. Every row, null or not, is appended to the
 * inner builder, and a bit set records which rows are null. The write methods pass values straight
 * through, and the ones taking an object turn a null argument into writeNull. The bit for a new
 * null is inner.rowSize(), the index the inner builder is about to fill. The set methods clear the
 * bit before overwriting a row. build wraps the inner result and the bit set in a
 * NullableDataColumn.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

/**
 * Builds a nullable column: values go to the inner builder, nulls are written there too (as its
 * null placeholder) and also recorded in a bit set, which the built NullableDataColumn reads.
 */
public class NullableDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(NullableDataColumnBuilder.class).instanceSize();

    /**
     * Holds a value for every row, with placeholders for null rows, so its row count is the
     * column's row count.
     */
    private final DataColumnBuilder inner;
    /**
     * Bit i set means row i is null.
     */
    private final SimpleBitSet nulls;
    private final FieldType fieldType;

    public NullableDataColumnBuilder(DataColumnBuilder inner) {
        // The field type becomes the nullable form of the inner builder's field type.
        this(inner, new SimpleBitSet(), FieldTypes.createNullable(inner.getFieldType()));
    }

    /**
     * Continues a column whose first inner.rowSize() rows are null where nulls says so.
     */
    public NullableDataColumnBuilder(DataColumnBuilder inner, SimpleBitSet nulls) {
        this(inner, nulls, FieldTypes.createNullable(inner.getFieldType()));
    }

    public NullableDataColumnBuilder(DataColumnBuilder inner, DataType dataType) {
        // Here the field type comes from dataType alone, not from the inner builder.
        this(inner, new SimpleBitSet(), FieldTypes.createSimplicity(dataType));
    }

    public NullableDataColumnBuilder(DataColumnBuilder inner, FieldType fieldType) {
        this(inner, new SimpleBitSet(), fieldType);
    }

    private NullableDataColumnBuilder(DataColumnBuilder inner, SimpleBitSet nulls, FieldType fieldType) {
        this.inner = Objects.requireNonNull(inner, "inner is null");
        this.nulls = Objects.requireNonNull(nulls, "nulls is null");
        this.fieldType = Objects.requireNonNull(fieldType, "fieldType is null");
    }

    public DataColumnBuilder getInner() {
        return inner;
    }

    @Override
    public void writeNull() {
        // The bit must be set before inner.writeNull(), because that call grows inner.rowSize();
        // e.g. with 3 rows written, bit 3 is set and then row 3 is appended.
        nulls.set(inner.rowSize());
        inner.writeNull();
    }

    @Override
    public void setNull(int row) {
        // Marks an existing row null in both the bit set and the inner builder so the two agree.
        nulls.set(row);
        inner.setNull(row);
    }

    @Override
    public void writeErr(byte errorCode) {
        // Error rows are not marked null; they are recorded only in the inner builder.
        inner.writeErr(errorCode);
    }

    @Override
    public void writeBit0() {
        inner.writeBit0();
    }

    @Override
    public void writeBit1() {
        inner.writeBit1();
    }

    @Override
    public void writeByte(byte value) {
        inner.writeByte(value);
    }

    @Override
    public void writeBool(boolean value) {
        inner.writeBool(value);
    }

    @Override
    public void writeShort(short value) {
        inner.writeShort(value);
    }

    @Override
    public void writeInt(int value) {
        inner.writeInt(value);
    }

    @Override
    public void setInt(int row, int value) {
        // Clears the null bit first, so a row that was null becomes a value row again.
        nulls.clear(row);
        inner.setInt(row, value);
    }

    @Override
    public void writeFloat(float value) {
        inner.writeFloat(value);
    }

    @Override
    public void setFloat(int row, float value) {
        nulls.clear(row);
        inner.setFloat(row, value);
    }

    @Override
    public void writeLong(long value) {
        inner.writeLong(value);
    }

    @Override
    public void setLong(int row, long value) {
        nulls.clear(row);
        inner.setLong(row, value);
    }

    @Override
    public void writeDouble(double value) {
        inner.writeDouble(value);
    }

    @Override
    public void setDouble(int row, double value) {
        nulls.clear(row);
        inner.setDouble(row, value);
    }

    @Override
    public void writeString(String value) {
        if (value == null) {
            // A null object becomes a null row instead of reaching the inner builder.
            writeNull();
        } else {
            inner.writeString(value);
        }
    }

    @Override
    public void writeSlice(Slice slice) {
        if (slice == null) {
            writeNull();
        } else {
            inner.writeSlice(slice);
        }
    }

    @Override
    public void writeTime(Time time) {
        if (time == null) {
            writeNull();
        } else {
            inner.writeTime(time);
        }
    }

    @Override
    public void writeDate(Date date) {
        if (date == null) {
            writeNull();
        } else {
            inner.writeDate(date);
        }
    }

    @Override
    public void writeTimestamp(Timestamp timestamp) {
        if (timestamp == null) {
            writeNull();
        } else {
            inner.writeTimestamp(timestamp);
        }
    }

    @Override
    public void writeCellBytes(byte[] bytes) {
        if (bytes == null) {
            writeNull();
        } else {
            inner.writeCellBytes(bytes);
        }
    }

    @Override
    public void writeArray(DataColumn subColumn) {
        if (subColumn == null) {
            writeNull();
        } else {
            inner.writeArray(subColumn);
        }
    }

    @Override
    public DataColumn build() {
        // The row count is taken from the inner builder, and the bit set is handed to the column
        // with it.
        return new NullableDataColumn(inner.build(), nulls, inner.rowSize(), fieldType);
    }

    @Override
    public boolean isNull(int row) {
        return nulls.get(row);
    }

    @Override
    public boolean isError(int row) {
        return inner.isError(row);
    }

    @Override
    public byte getErrorType(int row) {
        return inner.getErrorType(row);
    }

    /**
     * Value getters return the inner placeholder for null rows; only getString and getSlice return
     * null for them.
     */
    @Override
    public boolean getBoolean(int row) {
        return inner.getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        return inner.getByte(row);
    }

    @Override
    public int getInt(int row) {
        return inner.getInt(row);
    }

    @Override
    public long getLong(int row) {
        return inner.getLong(row);
    }

    @Override
    public float getFloat(int row) {
        return inner.getFloat(row);
    }

    @Override
    public double getDouble(int row) {
        return inner.getDouble(row);
    }

    @Override
    public String getString(int row) {
        // Checks the bit first, so a null row yields null instead of the inner placeholder.
        return isNull(row) ? null : inner.getString(row);
    }

    @Override
    public Slice getSlice(int row) {
        return isNull(row) ? null : inner.getSlice(row);
    }

    @Override
    public int rowSize() {
        return inner.rowSize();
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // Rebuilds the bit set in the new order, where bit i is set when row retainedRows[i] was
        // null; e.g. nulls {1} and retainedRows {1,0} give new bits {0}.
        SimpleBitSet retainedNulls = new SimpleBitSet();
        for (int i = 0; i < retainedRows.length; i++) {
            if (nulls.get(retainedRows[i])) {
                retainedNulls.set(i);
            }
        }
        // The inner builder is filtered with the same rows, so values and bits stay aligned, and
        // the field type carries over.
        return new NullableDataColumnBuilder(inner.filter(retainedRows), retainedNulls, fieldType);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + inner.getRetainedSize() + nulls.estimatedSize();
    }

    @Override
    public void reset() {
        inner.reset();
        // Zeroes the words in place, so the same bit set object is reused after the reset.
        long[] words = nulls.getWords();
        java.util.Arrays.fill(words, 0L);
    }
}
