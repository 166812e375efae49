/*
 * Stores long values for a column, written through setLong or as raw bytes from a ByteBuffer, and
 * converts them by type index in toDataColumn. Indices 7 and 8 pass the array over unchanged, and
 * 21 wraps the inner type's column with the null bit set. Indices 11 and 12 treat the stored
 * values as microseconds and rewrite dataArray in place to milliseconds; index 11 also adds
 * TIMESTAMP_1970_1_1. After such a call the buffer holds the converted values, not the ones that
 * were read.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.arrow.memory.util.MemoryUtil;
import org.openjdk.jol.info.ClassLayout;

public class LongArrayDataColumnContent extends DefaultDataColumnContent {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongArrayDataColumnContent.class).instanceSize();

    /**
     * Computed once at class load with DateFunctionHelper.date and added to every time value in
     * toTimeArray.
     */
    public final static long TIMESTAMP_1970_1_1 = DateFunctionHelper.date(1970,1,1);

    /**
     * Starts at DEFAULT_ARRAY_SIZE so writes work before initDataArray is called.
     */
    private long[] dataArray = new long[DEFAULT_ARRAY_SIZE];

    @Override
    public void initDataArray(int size) {
        // Always replaces the array with exactly size slots, dropping earlier contents.
        dataArray = new long[size];
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        // Remaining bytes, each long using 8 of them.
        int length = src.remaining();
        Preconditions.checkArgument(checkBounds(index, length), "ByteBuffer length out of bounds");
        if (length != 0) {
            if (src.isDirect()) {
                long srcAddress = MemoryUtil.getByteBufferAddress(src) + src.position();
                // index * 8L turns the slot index into a byte offset in long arithmetic.
                Platform.copyMemoryNonOverlap(null, srcAddress, dataArray, Platform.LONG_ARRAY_OFFSET + index * 8L, length);
                src.position(src.position() + length);
            } else if (src.hasArray()) {
                int srcIndex = src.arrayOffset() + src.position();
                Platform.copyMemoryNonOverlap(src.array(), (long) Platform.BYTE_ARRAY_OFFSET + srcIndex, dataArray, Platform.LONG_ARRAY_OFFSET + index * 8L, length);
                src.position(src.position() + length);
            } else {
                // Fallback that reads longs in native order and restores the caller's order in
                // finally; a remainder not divisible by 8 makes the last getLong throw
                // BufferUnderflowException.
                ByteOrder originalByteOrder = src.order();
                src.order(order());
                try {
                    while (length > 0) {
                        dataArray[index++] = src.getLong();
                        length -= 8;
                    }
                } finally {
                    src.order(originalByteOrder);
                }
            }
        }
    }

    private boolean checkBounds(int index, int length) {
        // With 8 slots, index 6 with 16 bytes passes (48 + 16 = 64), but 24 bytes does not.
        return index * 8 + length <= dataArray.length * 8;
    }

    @Override
    public DataColumn toDataColumn() {
        return toDataColumn(dataType);
    }

    private DataColumn toDataColumn(DataType dataType) {
        switch (dataType.getTypeIndex()) {
            case 7:
                //最好采用内存复制的方式，而不是直接引用同一块内存
            case 8:
                return new LongArrayDataColumn(dataArray, getValueCount(), dataType);
            case 21:
                DataColumn dataColumn = toDataColumn(dataType.getInnerDataType());
                return new NullableDataColumn(dataColumn, simpleBitSet, getValueCount(), dataType);

            case 11:
                return new LongArrayDataColumn(toTimeArray(), getValueCount(), dataType);

            case 12:
                return new LongArrayDataColumn(toTimestampArray(), getValueCount(), dataType);
            default:
                throw new UnsupportedOperationException(
                        "this data type is not supported: " + dataType.getName());
        }
    }

    private long[] toTimeArray(){
        // change micro second to milli second, then shift onto 1970-01-01
        for (int i = 0; i < getValueCount(); i++) {
            // Division truncates toward zero: 45,296,789,000 µs becomes 45,296,789 ms, and 1,999
            // µs becomes 1 ms, before the offset is added.
            dataArray[i] = dataArray[i] / 1000 + TIMESTAMP_1970_1_1;
        }
        return dataArray;
    }

    private long[] toTimestampArray(){
        // change micro second to milli second
        for (int i = 0; i < getValueCount(); i++) {
            // For example, 1,700,000,000,123,456 µs becomes 1,700,000,000,123 ms; the leftover 456
            // µs are dropped.
            dataArray[i] = dataArray[i] / 1000;
        }
        return dataArray;
    }


    @Override
    public void setLong(int idx, long value) {
        // Only the array's own bounds apply; idx must be below its current length.
        this.dataArray[idx] = value;
    }

    @Override
    public long getRetainedSize() {
        // Since the time conversions reuse dataArray, they add nothing to this total.
        return INSTANCE_SIZE + SizeOf.sizeOf(dataArray) + dataTypeSize + simpleBitSet.estimatedSize();
    }
}
