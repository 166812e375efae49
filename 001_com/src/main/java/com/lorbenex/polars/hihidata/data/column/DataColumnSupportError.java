/*
 * Wraps an existing column with one error byte per row, so any column can hold error values next
 * to its ordinary values. Value getters and the row count pass straight to the inner column. The
 * byte array answers isError and getErrorType, and it changes isNull so that error rows do not
 * read as null. copyRows, copyRowsWithNull and filter apply the same row selection to the inner
 * column and to the error array, keeping row i of each aligned. Serialization goes through an
 * encoding that wraps the inner column's encoding.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.SupportError;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntIterator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.IntPredicate;

import org.openjdk.jol.info.ClassLayout;

public class DataColumnSupportError extends DefaultDataColumn implements SupportError {
    /**
     * Shallow size of one instance as measured by JOL; getRetainedSize adds it to the inner column
     * and the error array.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DataColumnSupportError.class).instanceSize();

    final DataColumn inner;
    final FieldType fieldType;
    /**
     * Error code per row, indexed like the inner column. A builder may hand over its grown buffer,
     * so the array can be longer than rowSize.
     */
    final byte[] errorValue;

    public DataColumnSupportError(DataColumn inner, byte[] errorValue, DataType dataType) {
        this(inner, errorValue, FieldTypes.createSimplicity(dataType));
    }

    public DataColumnSupportError(DataColumn inner, byte[] errorValue, FieldType fieldType) {
        this.inner = inner;
        this.errorValue = errorValue;
        this.fieldType = fieldType;
    }

    @Override
    public boolean isError(int row) {
        // Only positive codes count as errors, so code 0 (NO_ERROR) and any negative byte read as
        // no error.
        return errorValue[row] > 0;
    }

    @Override
    public byte getErrorType(int row) {
        return errorValue[row];
    }

    @Override
    public long getRetainedSize() {
        // Counts the whole array length, including any slack past rowSize left by the builder.
        return inner.getRetainedSize() + errorValue.length + INSTANCE_SIZE;
    }


    @Override
    public boolean getBit(int row) {
        return inner.getBit(row);
    }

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
    public double getDouble(int row) {
        return inner.getDouble(row);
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
    public Slice getSlice(int row) {
        return inner.getSlice(row);
    }

    @Override
    public String getString(int row) {
        return inner.getString(row);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return inner.getUTF8String(row);
    }

    @Override
    public DataColumn getArray(int row) {
        return inner.getArray(row);
    }

    @Override
    public Date getDate(int row) {
        return inner.getDate(row);
    }

    @Override
    public Time getTime(int row) {
        return inner.getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return inner.getTimestamp(row);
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

    public DataColumn getInner() {
        return inner;
    }

    @Override
    public boolean isNull(int row) {
        // A row that carries an error is never reported as null, even when the inner column marks
        // it null. For example, inner null with code 1 gives false, so callers must check isError
        // to tell the two apart.
        return inner.isNull(row) && !isError(row);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // newRows[i] names the source row for output row i, and the code is copied only when
        // positive. Example: newRows {2, 0} with errorValue {0, 0, 3} gives errors {3, 0}.
        DataColumn inner = this.inner.copyRows(newRows);
        byte[] errors = new byte[newRows.length];
        for (int i = 0; i < newRows.length; i++) {
            if (errorValue[newRows[i]] > 0) {
                errors[i] = errorValue[newRows[i]];
            }
        }
        return new DataColumnSupportError(inner, errors, fieldType);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        DataColumn inner = this.inner.copyRowsWithNull(newRows);
        byte[] errors = new byte[newRows.length];
        for (int i = 0; i < newRows.length; i++) {
            // A negative index marks a padding row that the inner copy fills with null. It is left
            // as no-error and never used to index errorValue, which would throw.
            if (newRows[i] < 0) {
                errors[i] = 0;
            } else if (errorValue[newRows[i]] > 0) {
                errors[i] = errorValue[newRows[i]];
            }
        }
        return new DataColumnSupportError(inner, errors, fieldType);
    }

    @Override
    public UnnestResult unnest(IntIterator posIter, int maxSize, IntPredicate nullable) {
        return inner.unnest(posIter, maxSize, nullable);
    }

    @Override
    public DataColumnSupportError filter(int[] retainedRows) {
        DataColumn inner = this.inner.filter(retainedRows);
        // retainBytes returns the same array when every row is kept, so the filtered column can
        // share errorValue with this one.
        byte[] errorValue = RetainUtils.retainBytes(this.errorValue, this.rowSize(), retainedRows);
        return new DataColumnSupportError(inner, errorValue, fieldType);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on every call, wrapping whatever encoding the inner
        // column reports.
        return new DataColumnSupportErrorEncoding(inner.getEncoding());
    }
}
