/*
 * Writes and reads columns of 64-bit long values. writeDataColumn emits the field type, an int row
 * count and then rowSize * 8 raw bytes; it delegates direct-buffer columns to
 * IntArrayDataColumnEncoding. readDataColumn decodes the field type and passes the rest of the
 * stream to getLongArrayDataColumn, which copies the bytes into a heap long[].
 * readDirectDataColumn instead wraps the bytes in place as a FixDirectByteBufferDataColumn and
 * moves the buffer position past them. The nested Factory rebuilds the encoding from its name
 * alone.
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

public class LongArrayDataColumnEncoding extends DataColumnEncoding {
    static final String NAME = "LONG_ARRAY";

    public static LongArrayDataColumn getLongArrayDataColumn(InputStream inputStream, FieldType fieldType) throws IOException {
        // The row count is read first, so the payload that follows is exactly rowSize * 8 bytes.
        int rowSize = EncodingUtils.readInt(inputStream);
        long[] longData = new long[rowSize];

        // Fast path: this stream type fills the long[] directly, and the check requires the full
        // payload, e.g. 3 rows must yield 24 bytes.
        if (inputStream instanceof ReaderByteArrayInputStream) {
            Preconditions.checkArgument(((ReaderByteArrayInputStream) inputStream).read(longData) == rowSize * 8);
        } else {
            // multiplyExact throws ArithmeticException instead of allocating a wrong-sized buffer
            // when rowSize is 268,435,456 or more.
            byte[] data = new byte[Math.multiplyExact(rowSize, 8)];
            IOUtils.readRestrictFull(inputStream, data, 0, data.length);
            // Bulk-copies the byte buffer into the long[] memory, so each 8-byte group becomes one
            // long in order.
            Platform.copyMemoryNonOverlap(data, Platform.BYTE_ARRAY_OFFSET, longData, Platform.LONG_ARRAY_OFFSET, data.length);
        }
        return new LongArrayDataColumn(longData, rowSize, fieldType);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        // The type is checked before any byte is written, so a rejected column leaves the stream
        // untouched.
        DataColumnPreconditions.checkDataTypeSimplicity(dataColumn.getFieldType());
        if (dataColumn instanceof LongArrayDataColumn) {
            LongArrayDataColumn longArrayDataColumn = (LongArrayDataColumn) dataColumn;
            int rowSize = longArrayDataColumn.rowSize;
            long[] data = longArrayDataColumn.data;

            FieldTypeEncoding.encode(longArrayDataColumn.fieldType, outputStream);
            outputStream.write(EncodingUtils.toBytes(rowSize));
            // Only the first rowSize entries are written, even if the backing array is longer than
            // rowSize.
            Slice slice = Slices.wrappedLongArray(data, 0, rowSize);
            slice.getBytes(0, outputStream, slice.getLength());
        } else if (dataColumn instanceof FixDirectByteBufferDataColumn) {
            // Direct-buffer columns reuse the shared fixed-width writer from
            // IntArrayDataColumnEncoding instead of a long-specific path.
            IntArrayDataColumnEncoding.writeDirectDataColumn((FixDirectByteBufferDataColumn) dataColumn, outputStream);
        } else {
            throw new UnsupportedOperationException("Class:" + dataColumn.getClass().getSimpleName());
        }
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        return getLongArrayDataColumn(inputStream, fieldType);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer byteBuffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(byteBuffer);
        DataColumnPreconditions.checkDataTypeSimplicity(fieldType);
        int rowSize = EncodingUtils.readBigEndianInt(byteBuffer);
        // The column reads from the buffer's current position with an element width of 8 bytes per
        // row and does not copy the data.
        FixDirectByteBufferDataColumn fixDirectByteBufferDataColumn = new FixDirectByteBufferDataColumn(byteBuffer, byteBuffer.position(), rowSize, fieldType, 8);

        // Skips past this column's payload, e.g. 10 rows advance 80 bytes, so the next read starts
        // at the following entry.
        byteBuffer.position(byteBuffer.position() + 8 * rowSize);
        return fixDirectByteBufferDataColumn;
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    /**
     * The factory is keyed by NAME. writeEncoding writes nothing and readEncoding reads nothing,
     * because the encoding carries no fields to persist.
     */
    public static class Factory extends DataColumnEncodingFactory<LongArrayDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde dataColumnEncodingSerde, LongArrayDataColumnEncoding longArrayDataColumnEncoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public LongArrayDataColumnEncoding readEncoding(DataColumnEncodingSerde dataColumnEncodingSerde, InputStream inputStream) throws IOException {
            return new LongArrayDataColumnEncoding();
        }
    }
}
