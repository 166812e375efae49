/*
 * Serialises int-backed columns as the encoded field type, then the row count, then rowSize values
 * of 4 bytes each. It reads that layout back in one of two ways: into an on-heap
 * IntArrayDataColumn from a stream, or into a FixDirectByteBufferDataColumn over a ByteBuffer.
 * Writing accepts IntArrayDataColumn and FixDirectByteBufferDataColumn and throws
 * UnsupportedOperationException for any other column class. The nested Factory recreates this
 * encoding by name, and the encoding has no settings of its own to store.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.column.tools.ReaderByteArrayInputStream;
import com.lorbenex.polars.spi.data.column.unsafe.FixDirectByteBufferDataColumn;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class IntArrayDataColumnEncoding extends DataColumnEncoding {

    static final String NAME = "INT_ARRAY";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        DataColumnPreconditions.checkDataTypeSimplicity(dataColumn.getFieldType());
        if (dataColumn instanceof IntArrayDataColumn) {
            IntArrayDataColumn intArrayDataColumn = (IntArrayDataColumn) dataColumn;
            // Only the first rowSize ints are written, even when the backing array has spare
            // capacity beyond them.
            int rowSize = intArrayDataColumn.rowSize;
            int[] data = intArrayDataColumn.data;
            FieldTypeEncoding.encode(intArrayDataColumn.fieldType, outputStream);
            outputStream.write(EncodingUtils.toBytes(rowSize));
            Slice slice = Slices.wrappedIntArray(data, 0, rowSize);
            slice.getBytes(0, outputStream, slice.getLength());
        } else if (dataColumn instanceof FixDirectByteBufferDataColumn) {
            writeDirectDataColumn((FixDirectByteBufferDataColumn) dataColumn, outputStream);
        } else {

            throw new UnsupportedOperationException("Class:" + dataColumn.getClass().getSimpleName());
        }
    }

    public static void writeDirectDataColumn(FixDirectByteBufferDataColumn directByteBufferDataColumn, OutputStream outputStream) throws IOException {
        int rowSize = directByteBufferDataColumn.rowSize();
        // Whatever readAll returns is written as one block after the header, with no per-row loop.
        byte[] data = directByteBufferDataColumn.readAll();
        FieldTypeEncoding.encode(directByteBufferDataColumn.getFieldType(), outputStream);
        outputStream.write(EncodingUtils.toBytes(rowSize));
        Slice slice = Slices.wrappedBuffer(data, 0, data.length);
        slice.getBytes(0, outputStream, slice.getLength());
    }


    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        return getIntArrayDataColumn(inputStream, fieldType);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(buffer);
        DataColumnPreconditions.checkDataTypeSimplicity(fieldType);
        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        // The column gets the buffer and the offset where the values begin. The position is then
        // moved past rowSize * 4 bytes (12 bytes for 3 rows), so the next column in the same
        // buffer is read from after this one.
        FixDirectByteBufferDataColumn fixDirectByteBufferDataColumn = new FixDirectByteBufferDataColumn(buffer, buffer.position(), rowSize, fieldType, Integer.BYTES);
        buffer.position(buffer.position() + Integer.BYTES * rowSize);
        return fixDirectByteBufferDataColumn;
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static IntArrayDataColumn getIntArrayDataColumn(InputStream inputStream, FieldType fieldType) throws IOException {
        // Reads the row count that follows the field type; a negative count throws when the int
        // array is allocated.
        int rowSize = EncodingUtils.readInt(inputStream);
        int[] intData = new int[rowSize];
        if (inputStream instanceof ReaderByteArrayInputStream) {
            // This stream fills the int array directly, and its returned byte count must equal
            // rowSize * 4 or the read is rejected.
            Preconditions.checkArgument(((ReaderByteArrayInputStream) inputStream).read(intData) == rowSize * Integer.BYTES);
        } else {
            // multiplyExact throws ArithmeticException rather than wrapping when rowSize * 4
            // overflows int. readRestrictFull then reads exactly that many bytes, and the raw
            // bytes are copied into the int array's memory as they are.
            byte[] data = new byte[Math.multiplyExact(rowSize, Integer.BYTES)];
            IOUtils.readRestrictFull(inputStream, data, 0, data.length);
            Platform.copyMemoryNonOverlap(data, Platform.BYTE_ARRAY_OFFSET, intData, Platform.INT_ARRAY_OFFSET, data.length);
        }
        return new IntArrayDataColumn(intData, rowSize, fieldType, null);
    }

    public static class Factory extends DataColumnEncodingFactory<IntArrayDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, IntArrayDataColumnEncoding encoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public IntArrayDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new IntArrayDataColumnEncoding();
        }
    }
}
