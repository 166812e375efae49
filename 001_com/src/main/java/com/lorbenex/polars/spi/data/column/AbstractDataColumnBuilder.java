/*
 * Gives every column builder a default for each write method: the call throws
 * UnsupportedOperationException, so a builder accepts only the value kinds it overrides.
 * ArrayDataColumnBuilder overrides writeArray and writeNull. ByteArrayDataColumnBuilder overrides
 * the byte, bool, bit, null and error writes. IndexDataColumnBuilder overrides none, so every
 * write to it throws. Subclasses must still supply filter.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base of column builders: every write and read throws unless the builder supports the type.
 * Reads follow DefaultDataColumn.
 */
public abstract class AbstractDataColumnBuilder extends DefaultDataColumn implements DataColumnBuilder {

    /**
     * Re-declared abstract with a builder return type, so filtering a builder gives back a builder
     * that can take more writes, not a finished column.
     */
    @Override
    public abstract DataColumnBuilder filter(int[] retainedRows);

    @Override
    public void writeNull() {
        // The message is the runtime class name, so the exception shows which builder was handed
        // an unsupported value kind. Every write below follows the same pattern.
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeErr(byte errorCode) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeBit0() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeBit1() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeByte(byte value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeBool(boolean value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeShort(short value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeInt(int value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeFloat(float value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeLong(long value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeDouble(double value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeString(String value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeSlice(Slice slice) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeTime(Time time) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeDate(Date date) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeTimestamp(Timestamp timestamp) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public void writeCellBytes(byte[] bytes) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Nested arrays reach a builder through this call. Of the builders here, only
     * ArrayDataColumnBuilder overrides it.
     */
    @Override
    public void writeArray(DataColumn subColumn) {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
