/*
 * Reads and writes columns that hold one byte per row. The stream form is the field type header
 * from FieldTypeEncoding, then a four-byte row count, then exactly that many raw bytes.
 * readDataColumn decodes the type and hands the rest of the stream to getByteArrayDataColumn.
 * readDirectDataColumn builds a column over the ByteBuffer at its current position and moves the
 * position past the bytes. The encoding carries no parameters, so its Factory writes nothing and
 * reads nothing.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.column.unsafe.FixDirectByteBufferDataColumn;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteArrayDataColumnEncoding extends DataColumnEncoding {

    static final String NAME = "BYTE_ARRAY";


    public static ByteArrayDataColumn getByteArrayDataColumn(InputStream inputStream, FieldType type) throws IOException {
        // Since each row is one byte, this row count is also the length of the byte body that
        // follows; a negative count makes the array allocation throw NegativeArraySizeException.
        int rowSize = EncodingUtils.readInt(inputStream);
        byte[] data = new byte[rowSize];
        IOUtils.readRestrictFull(inputStream, data, 0, data.length);
        return new ByteArrayDataColumn(data, rowSize, type);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream out) throws IOException {
        // The type check runs before the header is written, so a column it rejects adds no bytes
        // to out.
        DataColumnPreconditions.checkDataTypeSimplicity(dataColumn.getFieldType());
        if (dataColumn instanceof ByteArrayDataColumn) {
            ByteArrayDataColumn internal = (ByteArrayDataColumn) dataColumn;

            int size = internal.rowSize;
            byte[] buf = internal.data;
            //header
            FieldTypeEncoding.encode(internal.fieldType, out);
            // The count must follow the field type, because readDataColumn decodes the type first
            // and getByteArrayDataColumn then reads this int.
            out.write(EncodingUtils.toBytes(size));
            //body
            out.write(buf, 0, size);
            out.flush();
        } else if (dataColumn instanceof FixDirectByteBufferDataColumn) {
            // Columns backed by a direct buffer are written by IntArrayDataColumnEncoding's direct
            // writer instead of the header-and-body path above.
            IntArrayDataColumnEncoding.writeDirectDataColumn((FixDirectByteBufferDataColumn) dataColumn, out);
        } else {
            // Any other column class is rejected here, with its simple class name in the message.
            throw new UnsupportedOperationException("Class:" + dataColumn.getClass().getSimpleName());
        }
    }

    @Override
    public DataColumn readDataColumn(InputStream in) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(in);
        return getByteArrayDataColumn(in, fieldType);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(buffer);
        DataColumnPreconditions.checkDataTypeSimplicity(fieldType);

        // The count is read as big-endian here, whereas the stream path uses
        // EncodingUtils.readInt.
        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        FixDirectByteBufferDataColumn column = new FixDirectByteBufferDataColumn(buffer, buffer.position(), rowSize, fieldType, Byte.BYTES);
        // Moving the position past the body lets the next column be read from the same buffer; for
        // example, a body at position 10 with rowSize 4 leaves the position at 14.
        buffer.position(buffer.position() + Byte.BYTES * rowSize);
        return column;
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    /**
     * Nothing is written in writeEncoding, and readEncoding consumes nothing and returns a new
     * instance, so the two stay in step.
     */
    public static class Factory extends DataColumnEncodingFactory<ByteArrayDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, ByteArrayDataColumnEncoding encoding, OutputStream out) throws IOException {

        }

        @Override
        public ByteArrayDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream in) throws IOException {
            return new ByteArrayDataColumnEncoding();
        }
    }


}
