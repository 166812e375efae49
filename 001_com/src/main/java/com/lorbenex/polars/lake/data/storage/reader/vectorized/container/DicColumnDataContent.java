/*
 * Holds dictionary-encoded column data: an int array of dictionary indices plus the dictionary
 * column set through setDictionary. The indices arrive in bulk as raw bytes from a ByteBuffer, as
 * a slice of another int array, or one at a time through setInt. toDataColumn wraps the first
 * getValueCount indices as an INT column, pairs them with the dictionary in a ParquetDicDataColumn
 * and adds the null bit set for index 21. getRetainedSize reads the dictionary's size, so
 * setDictionary must have been called first.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.ParquetDicDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.arrow.memory.util.MemoryUtil;
import org.openjdk.jol.info.ClassLayout;

public class DicColumnDataContent extends DefaultDataColumnContent {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DicColumnDataContent.class).instanceSize();

    /**
     * One dictionary index per row.
     */
    private int[] dataArray = new int[DEFAULT_ARRAY_SIZE];

    /**
     * Column of distinct values that the indices point into; it is passed through to
     * ParquetDicDataColumn as is.
     */
    protected DataColumn dictionary;


    @Override
    public void initDataArray(int size) {
        // Unlike the other contents, this one only grows: a smaller request keeps the larger
        // existing array, together with its old contents.
        if (dataArray.length < size) {
            dataArray = new int[size];
        }
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        // length counts bytes while index counts ints, so each value uses 4 bytes of the buffer.
        int length = src.remaining();
        Preconditions.checkArgument(checkBounds(index, length), "ByteBuffer length out of bounds");
        if (length != 0) {
            if (src.isDirect()) {
                long srcAddress = MemoryUtil.getByteBufferAddress(src) + src.position();
                // The int index becomes a byte offset, so index 3 starts 12 bytes past
                // INT_ARRAY_OFFSET; the bytes land unchanged in platform memory order.
                Platform.copyMemoryNonOverlap(null, srcAddress, dataArray, Platform.INT_ARRAY_OFFSET + index * 4L, length);
                src.position(src.position() + length);
            } else if (src.hasArray()) {
                int srcIndex = src.arrayOffset() + src.position();
                Platform.copyMemoryNonOverlap(src.array(), (long) Platform.BYTE_ARRAY_OFFSET + srcIndex, dataArray, Platform.INT_ARRAY_OFFSET + index * 4L, length);
                src.position(src.position() + length);
            } else {
                // Reading whole ints in native order gives the same values as the raw copies
                // above. If the remaining length is not a multiple of 4, the last getInt throws
                // BufferUnderflowException.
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
        // Uses long arithmetic so index * 4 cannot overflow: with 8 slots, index 5 with 12 bytes
        // passes (20 + 12 = 32), but 16 bytes does not.
        return index >= 0 && length >= 0 && (long) index * 4 + length <= (long) dataArray.length * 4;
    }

    /**
     * Copies numValues ints from intArray, starting at position otherIntArray, into dataArray
     * starting at dicDataIndex.
     */
    public void setIntArray(int dicDataIndex, int otherIntArray, int[] intArray, int numValues) {
        // Both ranges are checked in long arithmetic before the raw memory copy, so out-of-range
        // values are rejected here.
        Preconditions.checkArgument(dicDataIndex >= 0 && otherIntArray >= 0 && numValues >= 0
                && (long) dicDataIndex + numValues <= dataArray.length
                && (long) otherIntArray + numValues <= intArray.length, "int array length out of bounds");
        long bufferOffset = Platform.INT_ARRAY_OFFSET + otherIntArray * 4L;
        // The length argument is in bytes, four per int.
        Platform.copyMemoryNonOverlap(intArray, bufferOffset, dataArray, Platform.INT_ARRAY_OFFSET + dicDataIndex * 4L, numValues * 4);
    }

    public void setDictionary(DataColumn dictionary) {
        this.dictionary = dictionary;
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
        // All six indices take the same path; the type is only passed through so
        // ParquetDicDataColumn knows the element type.
        switch (dataType.getTypeIndex()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                // The indices are always typed DataTypes.INT, whatever the column's type; the
                // dictionary supplies the actual values.
                DataColumn offsetDataColumn = new IntArrayDataColumn(dataArray, getValueCount(), DataTypes.INT);
                return new ParquetDicDataColumn(dataType, offsetDataColumn, dictionary);
            case 21:
                DataColumn dataColumn = toDataColumn(dataType.getInnerDataType());
                // Recurses once into the inner type, so the dictionary wrapper sits inside the
                // null wrapper.
                return new NullableDataColumn(dataColumn, simpleBitSet, getValueCount(), dataType);
            default:
                throw new UnsupportedOperationException("this data type is not supported: " + dataType.getName());
        }

    }

    @Override
    public long getRetainedSize() {
        // Includes the dictionary's retained size in this content's total.
        return INSTANCE_SIZE + SizeOf.sizeOf(dataArray) + dictionary.getRetainedSize() + simpleBitSet.estimatedSize() + dataTypeSize;
    }
}
