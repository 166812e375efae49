/*
 * Serializes column indexes to bytes and back, and wraps those bytes in a single-cell string
 * column. Each encoding starts with the index type byte, and the bitmap serde then writes or reads
 * the body. serialize2VarLengthColumn and deserializeFromVarLength form a pair, and the latter
 * reads only the first cell's bytes.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapColumnIndex;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapIndexSerde;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IndexSerde {
    public static byte[] serialize(ColumnIndex columnIndex) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Checked exceptions from the serde are rethrown as IllegalStateException, so callers need
        // not handle them.
        try {
            serialize(columnIndex, outputStream);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return outputStream.toByteArray();
    }

    private static void serialize(ColumnIndex columnIndex, ByteArrayOutputStream outputStream) throws Exception {
        outputStream.write(columnIndex.getType().toValue());
        switch (columnIndex.getType()) {
            case BitMap:  BitMapIndexSerde.serialize((BitMapColumnIndex) columnIndex, outputStream);
                return;
            default:
                throw new UnsupportedOperationException("unsupported columnIndexType " + columnIndex.getType());
        }
    }

    public static ColumnIndex deserialize(byte[] bytes) throws Exception {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        return deserialize(inputStream);
    }

    private static ColumnIndex deserialize(InputStream inputStream) throws Exception {
        // The type byte read first must match what serialize wrote; an empty array yields -1,
        // which throws UnsupportedOperationException.
        IndexType indexType = IndexType.fromValue(inputStream.read());
        switch (indexType) {
            case BitMap: return BitMapIndexSerde.deSerialize(inputStream);
            default:
                throw new UnsupportedOperationException("unsupported columnIndexType " + indexType);
        }
    }

    public static DataColumn serialize2VarLengthColumn(ColumnIndex index) {
        // The column is typed STRING only as a container, and its single cell holds the raw
        // serialized bytes.
        VarLengthDataColumnBuilder builder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        builder.writeCellBytes(IndexSerde.serialize(index));
        return builder.build();
    }

    public static ColumnIndex deserializeFromVarLength(DataColumn column) {
        try {
            return IndexSerde.deserialize(column.getSlice(0).getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
