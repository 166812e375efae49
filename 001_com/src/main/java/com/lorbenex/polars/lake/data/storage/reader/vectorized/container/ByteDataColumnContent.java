/*
 * Stores one column's values in a plain byte array that a vectorized reader fills by slot index,
 * either one byte at a time through setByte or in bulk from a ByteBuffer through setBytes. A
 * caller sizes the array with initDataArray, writes the values, records the row count through
 * setValueCount and marks null rows in the inherited bit set. It then calls toDataColumn, which
 * reads the type index set by setDataType to decide what kind of column to build.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.arrow.memory.util.MemoryUtil;
import org.openjdk.jol.info.ClassLayout;

public class ByteDataColumnContent extends DefaultDataColumnContent {
    /**
     * Shallow object size measured once per class by JOL; getRetainedSize adds the array, type and
     * bit set sizes to it.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ByteDataColumnContent.class).instanceSize();

    /**
     * Starts at DEFAULT_ARRAY_SIZE so writes work before initDataArray; initDataArray always
     * replaces it, even with a smaller array.
     */
    private byte[] dataArray = new byte[DEFAULT_ARRAY_SIZE];

    @Override
    public void initDataArray(int size) {
        dataArray = new byte[size];
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        int length = src.remaining();
        // Allows index + length to reach the array length exactly: index 6 with 2 remaining bytes
        // fits an 8-byte array, index 7 with 2 does not.
        Preconditions.checkArgument(index + length < dataArray.length + 1, "ByteBuffer length out of bounds");
        if (length != 0) {
            if (src.isDirect()) {
                // The native address points at the buffer's start, so the current position is
                // added to copy only the remaining bytes.
                long srcAddress = MemoryUtil.getByteBufferAddress(src) + src.position();
                Platform.copyMemoryNonOverlap(null, srcAddress, dataArray, Platform.BYTE_ARRAY_OFFSET + (long) index, length);
                // Advancing the position consumes the copied bytes, leaving the buffer in the same
                // state as the per-byte loop below.
                src.position(src.position() + length);
            } else if (src.hasArray()) {
                // arrayOffset is added because a sliced heap buffer's position is relative to its
                // view, not to the backing array.
                int srcIndex = src.arrayOffset() + src.position();
                Platform.copyMemoryNonOverlap(src.array(), (long) Platform.BYTE_ARRAY_OFFSET + srcIndex, dataArray, Platform.BYTE_ARRAY_OFFSET + (long) index, length);
                src.position(src.position() + length);
            } else {
                // Buffers with neither a native address nor an accessible array are read one byte
                // at a time; the order is switched and restored in finally so the caller's setting
                // survives even if get throws.
                ByteOrder originalByteOrder = src.order();
                src.order(order());
                try {
                    while (length > 0) {
                        dataArray[index++] = src.get();
                        length--;
                    }
                } finally {
                    src.order(originalByteOrder);
                }
            }
        }
    }

    @Override
    public void setByte(int idx, byte value) {
        // Only the array's own bounds apply, so idx must be below the current array length.
        dataArray[idx] = value;
    }

    @Override
    public DataColumn toDataColumn() {
        return toDataColumn(dataType);
    }

    private DataColumn toDataColumn(DataType dataType) {
        // Index 1 falls through to 2, and both wrap the first getValueCount bytes. Index 21 builds
        // the inner type's column recursively and pairs it with the null bit set. Any other index
        // throws.
        switch (dataType.getTypeIndex()) {
            case 1:
                //最好采用内存复制的方式，而不是直接引用同一块内存
            case 2:
                return new ByteArrayDataColumn(dataArray, getValueCount(), dataType);
            case 21:
                DataColumn dataColumn = toDataColumn(dataType.getInnerDataType());
                return new NullableDataColumn(dataColumn, simpleBitSet, getValueCount(), dataType);

            default:
                throw new UnsupportedOperationException(
                        "this data type is not supported: " + dataType.getName());
        }
    }

    @Override
    public long getRetainedSize() {
        // dataTypeSize is whatever setDataType last measured, or 0 if it was never called.
        return INSTANCE_SIZE + SizeOf.sizeOf(dataArray) + dataTypeSize + simpleBitSet.estimatedSize();
    }
}
