/*
 * Serializes an ArrayDataColumn and reads it back, either from a stream or straight from a
 * ByteBuffer. Both readers take the fields in exactly the order writeDataColumn emits them, so
 * changing one side means changing all three methods. The nested Factory stores only the element
 * encoding through the serde, which rebuilds this encoding around it when read.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * ARRAY column: row count, rowSize + 1 offsets, the null bit set, then the element column written
 * by innerEncoding. Ints are big-endian.
 */
public class ArrayDataColumnEncoding extends DataColumnEncoding {

    static final String NAME = "ARRAY";

    final DataColumnEncoding innerEncoding;

    public ArrayDataColumnEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = Objects.requireNonNull(innerEncoding, "innerEncoding is null");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Only an ArrayDataColumn is accepted. Any other column fails this cast with
        // ClassCastException.
        ArrayDataColumn column = (ArrayDataColumn) origin;
        outputStream.write(EncodingUtils.toBytes(column.rowSize));
        // Writes rowSize + 1 offsets exactly as stored, including a non-zero offsets[0]. Any
        // entries past that in a longer array are left out. Example: two rows with offsets {0, 3,
        // 3} write the count 2, then three ints.
        for (int i = 0; i <= column.rowSize; i++) {
            outputStream.write(EncodingUtils.toBytes(column.offsets[i]));
        }
        column.nulls.encode(outputStream);
        // After the row structure, the element column is written whole by the encoding of its own
        // kind.
        innerEncoding.writeDataColumn(column.inner, outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        int rowSize = EncodingUtils.readInt(inputStream);
        // Sized exactly rowSize + 1, which the ArrayDataColumn constructor requires.
        int[] offsets = new int[rowSize + 1];
        for (int i = 0; i <= rowSize; i++) {
            offsets[i] = EncodingUtils.readInt(inputStream);
        }
        SimpleBitSet nulls = SimpleBitSet.decode(inputStream);
        DataColumn inner = innerEncoding.readDataColumn(inputStream);
        return new ArrayDataColumn(inner, offsets, rowSize, nulls);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        int[] offsets = new int[rowSize + 1];
        for (int i = 0; i <= rowSize; i++) {
            offsets[i] = EncodingUtils.readBigEndianInt(buffer);
        }
        SimpleBitSet nulls = SimpleBitSet.decode(buffer);
        DataColumn inner = innerEncoding.readDirectDataColumn(buffer);
        return new ArrayDataColumn(inner, offsets, rowSize, nulls);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<ArrayDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, ArrayDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // Only the nested encoding is written here. The row data itself goes through
            // writeDataColumn.
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public ArrayDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new ArrayDataColumnEncoding(serde.readEncoding(inputStream));
        }
    }
}
