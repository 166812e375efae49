/*
 * Stores int values for a column, written through setInt, through raw bytes from a ByteBuffer, or
 * as nulls in the shared bit set, and then converted by toDataColumn. Type indices 5 and 6 hand
 * the int array over directly. Index 13 turns each int into a long with
 * DateFunctionHelper.daysToMillis, and index 21 wraps the inner type's column with the null bits.
 * getValueCount decides how many leading slots are read.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.arrow.memory.util.MemoryUtil;
import org.openjdk.jol.info.ClassLayout;

public class IntArrayDataColumnContent extends DefaultDataColumnContent {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntArrayDataColumnContent.class).instanceSize();

    private int[] dataArray = new int[DEFAULT_ARRAY_SIZE];

    @Override
    public void initDataArray(int size) {
        // Replaces the array with exactly size slots, dropping earlier contents, even when the new
        // size is smaller.
        dataArray = new int[size];
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        // Remaining bytes, each int using 4 of them.
        int length = src.remaining();
        Preconditions.checkArgument(checkBounds(index, length), "ByteBuffer length out of bounds");
        if (length != 0) {
            if (src.isDirect()) {
                long srcAddress = MemoryUtil.getByteBufferAddress(src) + src.position();
                // index * 4L turns the slot index into a byte offset in long arithmetic.
                Platform.copyMemoryNonOverlap(null, srcAddress, dataArray, Platform.INT_ARRAY_OFFSET + index * 4L, length);
                src.position(src.position() + length);
            } else if (src.hasArray()) {
                int srcIndex = src.arrayOffset() + src.position();
                Platform.copyMemoryNonOverlap(src.array(), (long) Platform.BYTE_ARRAY_OFFSET + srcIndex, dataArray, Platform.INT_ARRAY_OFFSET + index * 4L, length);
                src.position(src.position() + length);
            } else {
                // Fallback for buffers with neither a native address nor an accessible array: ints
                // are read in native order, and the caller's order is restored in finally.
                ByteOrder originalByteOrder = src.order();
                src.order(order());
                try {
                    while (length > 0) {
                        dataArray[index++] = src.getInt();
                        length -= 4;
                    }
                } finally {
                    src.order(originalByteOrder);
                }
            }
        }
    }

    private boolean checkBounds(int index, int length) {
        // Byte offset plus length must fit in the array's byte size: with 8 slots, index 6 with 8
        // bytes passes (24 + 8 = 32).
        return index * 4 + length <= dataArray.length * 4;
    }

    @Override
    public void setNull(int index) {
        simpleBitSet.set(index);
    }

    @Override
    public void setInt(int idx, int value) {
        this.dataArray[idx] = value;
    }

    @Override
    public DataColumn toDataColumn() {
        return toDataColumn(dataType);
    }

    private DataColumn toDataColumn(DataType dataType) {
        switch (dataType.getTypeIndex()) {
            case 5:
                //最好采用内存复制的方式，而不是直接引用同一块内存
            case 6:
                return new IntArrayDataColumn(dataArray, getValueCount(), dataType);
            // Builds a new long array, so dataArray keeps the int values and the conversion runs
            // again on each call.
            case 13:
                return new LongArrayDataColumn(toDateArray(), getValueCount(), dataType);
            case 21:
                DataColumn dataColumn = toDataColumn(dataType.getInnerDataType());
                return new NullableDataColumn(dataColumn, simpleBitSet, getValueCount(), dataType);

            default:
                throw new UnsupportedOperationException(
                        "this data type is not supported: " + dataType.getName());
        }
    }

    private long[] toDateArray() {
        // Sized to the row count, so only the leading filled slots are converted.
        long[] array = new long[getValueCount()];
        for (int i = 0; i < getValueCount(); i++) {
            array[i] = DateFunctionHelper.daysToMillis(dataArray[i]);
        }
        return array;
    }

    @Override
    public long getRetainedSize() {
        // The long array made for index 13 is not held in a field and so is not counted.
        return INSTANCE_SIZE + SizeOf.sizeOf(dataArray) + simpleBitSet.estimatedSize() + dataTypeSize;
    }
}
