/*
 * Converts string columns to and from one binary layout: the field type, the row count, the
 * offsets as a length-prefixed block of raw int bytes, then the character data as a
 * length-prefixed byte block. writeDataColumn produces that layout from either a heap
 * VarLengthDataColumn or a VarDirectByteBufferDataColumn. readDataColumn rebuilds a heap column
 * from a stream, and readDirectDataColumn builds a column that points into a ByteBuffer holding
 * the same bytes. Each path accepts only STRING columns that pass the simplicity check, and the
 * encoding has no settings of its own.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.ReaderByteArrayInputStream;
import com.lorbenex.polars.spi.data.column.unsafe.VarDirectByteBufferDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 变长类型 直接按照VarLengthDataColumn二进制文件存储的 编解码器。
 */
public class VarLengthDataColumnEncoding extends DataColumnEncoding {

    /**
     * Written ahead of the column by the serde and used as the key the Factory is registered
     * under, so renaming it stops earlier output from being read.
     */
    static final String NAME = "VAR_LENGTH";

    /**
     * Writes a 4-byte length and then the slice's bytes; decodeSlice and the direct reader expect
     * exactly this prefix-then-payload shape.
     */
    public static void encodeSlice(Slice slice, OutputStream outputStream) throws IOException {
        int len = slice.getLength();
        outputStream.write(EncodingUtils.toBytes(len));
        slice.getBytes(0, outputStream, len);
    }

    /**
     * A negative length is rejected, and the whole payload must come back from a single read call
     * or the check throws; a zero length yields an empty slice without touching the stream.
     */
    public static Slice decodeSlice(InputStream inputStream) throws IOException {
        int len = EncodingUtils.readInt(inputStream);
        Preconditions.checkArgument(len >= 0, "bad inputStream");
        byte[] data = new byte[len];
        if (len > 0) {
            Preconditions.checkArgument(inputStream.read(data) == len);
        }
        return Slices.wrappedBuffer(data);
    }

    /**
     * The prefix counts bytes, so it must be a multiple of 4, for example 12 gives 3 ints; the
     * bytes are int memory copied raw, so they keep the writer's native byte order.
     */
    public static int[] decodeOffsets(InputStream inputStream) throws IOException {
        int len = EncodingUtils.readInt(inputStream);
        Preconditions.checkArgument(len >= 0 && len % 4 == 0, "bad inputStream");
        int[] data = new int[len / 4];
        // This stream type fills the int array directly; other streams go through a temporary byte
        // array.
        if (inputStream instanceof ReaderByteArrayInputStream) {
            Preconditions.checkArgument(((ReaderByteArrayInputStream) inputStream).read(data) == len);
        } else {
            byte[] bytes = new byte[len];
            Preconditions.checkArgument(inputStream.read(bytes) == len);
            Platform.copyMemoryNonOverlap(bytes, Platform.BYTE_ARRAY_OFFSET,
                    data, Platform.INT_ARRAY_OFFSET,
                    bytes.length);
        }

        return data;
    }


    public static VarLengthDataColumn readVarLengthDataColumn(InputStream inputStream) throws IOException {

        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        Preconditions.checkArgument(fieldType.getDataType().equals(DataTypes.STRING));

        DataColumnPreconditions.checkDataTypeSimplicity(fieldType);


        int rowSize = EncodingUtils.readInt(inputStream);
        int[] offsets = decodeOffsets(inputStream);
        Slice data = decodeSlice(inputStream);
        return new VarLengthDataColumn(offsets, data, rowSize);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        Preconditions.checkArgument(origin.getFieldType().getDataType().equals(DataTypes.STRING));

        DataColumnPreconditions.checkDataTypeSimplicity(origin.getFieldType());

        // Both branches emit identical bytes, so a column written from either class reads back
        // through either read method.
        if (origin instanceof VarLengthDataColumn) {
            VarLengthDataColumn dataColumn = (VarLengthDataColumn) origin;
            FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
            outputStream.write(EncodingUtils.toBytes(dataColumn.rowSize));
            // The offsets are wrapped as raw int memory, so the prefix is four times the array
            // length.
            encodeSlice(Slices.wrappedIntArray(dataColumn.offsets, 0, dataColumn.offsets.length), outputStream);
            encodeSlice(dataColumn.data, outputStream);
        } else if (origin instanceof VarDirectByteBufferDataColumn) {
            VarDirectByteBufferDataColumn dataColumn = (VarDirectByteBufferDataColumn) origin;
            FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
            outputStream.write(EncodingUtils.toBytes(dataColumn.rowSize()));

            // The direct column's sections are copied onto the heap first so they can go through
            // encodeSlice.
            encodeSlice(Slices.wrappedBuffer(dataColumn.readOffset2Heap()), outputStream);
            encodeSlice(Slices.wrappedBuffer(dataColumn.readData2Heap()), outputStream);
        } else {
            throw new UnsupportedOperationException("Class:" + origin.getClass().getSimpleName());
        }
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        return readVarLengthDataColumn(inputStream);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(buffer);
        Preconditions.checkArgument(fieldType.getDataType().equals(DataTypes.STRING));

        DataColumnPreconditions.checkDataTypeSimplicity(fieldType);

        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        int offsetLength = EncodingUtils.readBigEndianInt(buffer);
        // Requiring 4 bytes after the offsets guarantees room for the data-length int.
        Preconditions.checkArgument(offsetLength >= 0 && offsetLength % 4 == 0
                && offsetLength <= buffer.remaining() - 4, "bad buffer");

        // The position now sits at the first offset byte; with position 100 and offsetLength 16
        // the data length is at 116 and the data starts at 120.
        int dataStartPos = buffer.position() + offsetLength + 4;

        // An absolute read, so the position stays at the offsets' start, which the column receives
        // below.
        int dataLength = EncodingUtils.readBigEndianInt(buffer, buffer.position() + offsetLength);
        Preconditions.checkArgument(dataLength >= 0 && dataLength <= buffer.limit() - dataStartPos, "bad buffer");

        VarDirectByteBufferDataColumn varDirectByteBufferDataColumn = new VarDirectByteBufferDataColumn(
                offsetLength,
                dataLength,
                buffer.position(),
                dataStartPos,
                buffer,
                rowSize, fieldType);
        // Moves past the data so the caller can read the end marker; with dataLength 50 in the
        // example above the position becomes 170.
        buffer.position(dataStartPos + dataLength);
        return varDirectByteBufferDataColumn;
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<VarLengthDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        /**
         * Nothing to write because the encoding has no parameters, which is why readEncoding just
         * returns a new instance.
         */
        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, VarLengthDataColumnEncoding encoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public VarLengthDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new VarLengthDataColumnEncoding();
        }
    }
}
