/*
 * Base for read-only columns that support only some accessors. Every typed getter, getArray,
 * filter, reset and isNull throw UnsupportedOperationException carrying the concrete class name,
 * so a subclass overrides just the ones its type supports. Error reporting defaults to no errors,
 * and unnest from a start position is turned into an iterator over row numbers for the
 * iterator-based unnest.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.tools.UnnestResult;

import it.unimi.dsi.fastutil.ints.IntIterator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.IntPredicate;

public  abstract class DefaultDataColumn implements  DataColumn {

    @Override
    public DataColumn getArray(int row) {
        // The exception message is the runtime class name, which identifies the column subclass
        // that lacks the accessor.
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void reset() {
        // Here the class name is joined directly to the message text with no separator.
        throw new UnsupportedOperationException(getClass().getName() + "DataColumn 不支持修改");
    }

    @Override
    public boolean getBit(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public boolean getBoolean(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public byte getByte(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public int getInt(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public double getDouble(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public long getLong(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public float getFloat(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public String getString(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public Slice getSlice(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public Date getDate(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public Time getTime(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public Timestamp getTimestamp(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public boolean isNull(int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Unless overridden, no row is an error and the error type is 0.
     */
    @Override
    public boolean isError(int row) {
        return false;
    }

    @Override
    public byte getErrorType(int row) {
        return 0;
    }

    @Override
    public UnnestResult unnest(int startPos, int maxSize, IntPredicate nullable) {
        // iterate rows from startPos to the end of this column
        return unnest(new IntIterator() {
            // Yields startPos, startPos+1 and so on while below rowSize, which is reread on each
            // hasNext; e.g. startPos 3 with 5 rows yields 3 and 4, and a startPos at or past the
            // end yields nothing.
            int pos = startPos;

            @Override
            public int nextInt() {
                return pos++;
            }

            @Override
            public boolean hasNext() {
                return pos < DefaultDataColumn.this.rowSize();
            }
        }, maxSize, nullable);
    }

}
