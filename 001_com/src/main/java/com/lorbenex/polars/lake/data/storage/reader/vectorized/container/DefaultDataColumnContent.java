/*
 * Holds the state that every column content shares: the data type and its measured size, the row
 * count and a bit set of null rows. Every typed setter and conversion here throws
 * UnsupportedOperationException. Each subclass overrides only the operations its storage supports,
 * so calling any other one fails at run time instead of being ignored.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class DefaultDataColumnContent implements DataColumnContent {
    protected static final int DEFAULT_VARCHAR_SIZE = 1024;
    /**
     * Starting capacity of subclass arrays, used until initDataArray replaces them.
     */
    protected static final int DEFAULT_ARRAY_SIZE = 8;
    protected DataType dataType;
    /**
     * Measured in setDataType; stays 0 if no type was ever set and is included in subclasses'
     * getRetainedSize.
     */
    protected long dataTypeSize = 0;
    private int valueCount;
    /**
     * Bits set by setNull mark null rows; subclasses hand this set to NullableDataColumn for type
     * index 21.
     */
    protected final SimpleBitSet simpleBitSet = new SimpleBitSet();

    /**
     * Byte order that subclasses switch a ByteBuffer to while reading values one by one;
     * overriding it changes how multi-byte ints and longs are decoded in that fallback path.
     */
    protected ByteOrder order() {
        return ByteOrder.nativeOrder();
    }

    @Override
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
        dataTypeSize = RamUsageEstimator.sizeOf(dataType);
    }

    @Override
    public DataType getDatatype() {
        return dataType;
    }

    @Override
    public void setValueCount(int valueCount) {
        // Not checked against the array length; subclasses treat it as the number of leading slots
        // to expose.
        this.valueCount = valueCount;
    }

    @Override
    public int getValueCount() {
        return valueCount;
    }

    @Override
    public void setNull(int index) {
        // Only the bit is set; the slot's stored value is left as it was.
        simpleBitSet.set(index);
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public void initDataArray(int size) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn toDataColumn() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSafeBytes(int index, byte[] src, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setByte(int idx, byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLong(int idx, long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInt(int idx, int value) {
        throw new UnsupportedOperationException();
    }
}
