/*
 * Exposes a string column in a direct ByteBuffer as two regions: an array of 4-byte int offsets at
 * offsetStartPos and the raw string bytes at dataStartPos. Row r's bytes run from offset r to
 * offset r+1, relative to dataStartPos, so the offset region needs rowSize + 1 entries. getSlice,
 * getString and equals all locate a row through this offset pair. filter copies selected rows'
 * slices into a new string builder.
 */
package com.lorbenex.polars.spi.data.column.unsafe;

import com.lorbenex.polars.spi.data.DirectSlice;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.VarDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;

import java.nio.ByteBuffer;

import org.openjdk.jol.info.ClassLayout;

import sun.misc.Unsafe;
import sun.nio.ch.DirectBuffer;

public class VarDirectByteBufferDataColumn extends VarDataColumn {


    private static final int INSTANCE_SIZE = ClassLayout.parseClass(VarDirectByteBufferDataColumn.class).instanceSize();

    /**
     * data and directBuffer are the same object. The second is kept to reach the native address
     * without recasting.
     */
    final ByteBuffer data;
    final DirectBuffer directBuffer;
    final int rowSize;
    final int offsetStartPos;
    final int dataStartPos;
    final int offsetLength;
    final int dataLength;
    final FieldType fieldType;

    /**
     * Rejects non-direct buffers up front and checks the field type with checkVarType before
     * storing it. The lengths are byte counts of each region.
     */
    public VarDirectByteBufferDataColumn(int offsetLength, int dataLength, int offsetStartPos, int dataStartPos, ByteBuffer data, int rowSize, FieldType fieldType) {
        if (!data.isDirect()) {
            throw new IllegalArgumentException("Must provide direct data column.");
        }
        this.offsetLength = offsetLength;
        this.offsetStartPos = offsetStartPos;
        this.data = data;
        this.directBuffer = (DirectBuffer) data;
        this.rowSize = rowSize;
        this.dataStartPos = dataStartPos;
        this.dataLength = dataLength;
        VarLengthDataColumnBuilder.checkVarType(fieldType.getDataType());
        this.fieldType = fieldType;
    }

    @Override
    public boolean isSafe() {
        return false;
    }

    /**
     * Copies offsetLength bytes of the offset region (bytes, not entries) into a heap array.
     * readData2Heap does the same for dataLength bytes of string data.
     */
    public byte[] readOffset2Heap() {
        byte[] off = new byte[offsetLength];
        Slice.copyMemory(null, ((DirectBuffer) data).address() + offsetStartPos, off, Unsafe.ARRAY_BYTE_BASE_OFFSET, off.length);
        return off;
    }

    public byte[] readData2Heap() {
        byte[] d = new byte[dataLength];
        Slice.copyMemory(null, ((DirectBuffer) data).address() + dataStartPos, d, Unsafe.ARRAY_BYTE_BASE_OFFSET, d.length);
        return d;
    }

    @Override
    public long getRetainedSize() {
        // Unlike the fixed column, the FieldType share is a fixed shallow size rather than a
        // measured one. The sum is recomputed on every call.
        return data.capacity() + INSTANCE_SIZE + FixDirectByteBufferDataColumn.BYTE_BUF_SIZE + FixDirectByteBufferDataColumn.FIELD_TYPE_SIZE;
    }


    @Override
    public String getString(int row) {
        return getUTF8String(row).toString();
    }

    @Override
    public UTF8String getUTF8String(int row) {
        // The cast relies on getSlice returning a DirectSlice for this buffer.
        return UTF8String.fromSlice((DirectSlice) getSlice(row));
    }


    /**
     * With offsets [0, 3, 7], row 1 starts at offset 3 with length 7 - 3 = 4, so the slice covers
     * dataStartPos + 3 to dataStartPos + 7. Only the upper row bound is checked here.
     */
    @Override
    public Slice getSlice(int row) {
        if (row >= rowSize) {
            throw new IndexOutOfBoundsException();
        }
        int offset = getOffset(row);
        int len = getOffset(row + 1) - offset;
        return Slices.wrappedDirectBuffer(directBuffer, dataStartPos + offset, len, 0);
    }


    /**
     * Absolute 4-byte read of entry row in the offset array, leaving the buffer's position
     * unchanged.
     */
    private int getOffset(int row) {
        return data.getInt(offsetStartPos + (row << 2));
    }

    @Override
    public boolean equals(int row, UTF8String string) {
        if (row >= rowSize) {
            throw new IndexOutOfBoundsException();
        }
        int offset = getOffset(row);
        int len = getOffset(row + 1) - offset;
        // Compares the row's native bytes against the string's memory without building a
        // UTF8String. Strings of another length are unequal.
        return Platform.sliceEquals(null, directBuffer.address() + dataStartPos + offset, len, string.getBase(), string.getAddress(), string.getLength());
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    /**
     * Always reports STRING, whatever type the stored fieldType carries.
     */
    @Override
    public DataType getDataType() {
        return DataTypes.STRING;
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    /**
     * When the counts match, returns a new view over the same regions. Otherwise it copies each
     * retained row's bytes, in retainedRows order, into a fresh STRING builder.
     */
    @Override
    public DataColumn filter(int[] retainedRows) {
        if (rowSize == retainedRows.length) {
            return new VarDirectByteBufferDataColumn(offsetLength, dataLength, offsetStartPos, dataStartPos, data, rowSize, fieldType);
        }
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.STRING, retainedRows.length);
        for (int i = 0; i < retainedRows.length; i++) {
            dataColumnBuilder.writeSlice(getSlice(retainedRows[i]));
        }

        return dataColumnBuilder.build();
    }

    /**
     * A new variable-length encoding object is created on each call.
     */
    @Override
    public DataColumnEncoding getEncoding() {
        return new VarLengthDataColumnEncoding();
    }

}
