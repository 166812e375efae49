/*
 * Serializes an IndexDataColumn and reads it back from a stream or a ByteBuffer. It keeps the row
 * numbers and the whole picked-from column, whose format comes from innerEncoding. The readers
 * must take the fields in the order writeDataColumn emits them. The nested Factory stores only the
 * inner encoding through the serde and rebuilds this encoding around it.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Index column: row count, one big-endian int row number per row, then the picked-from column
 * written by innerEncoding.
 */
public class IndexDataColumnEncoding extends DataColumnEncoding {

    static final String NAME = "INDEX";

    final DataColumnEncoding innerEncoding;

    public IndexDataColumnEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = Objects.requireNonNull(innerEncoding, "innerEncoding is null");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Any column other than an IndexDataColumn fails this cast with ClassCastException.
        IndexDataColumn column = (IndexDataColumn) origin;
        outputStream.write(EncodingUtils.toBytes(column.rowSize));
        // Only the first rowSize indexes are written, even if the array is longer. The read side
        // rebuilds an array of exactly rowSize.
        for (int i = 0; i < column.rowSize; i++) {
            outputStream.write(EncodingUtils.toBytes(column.indexes[i]));
        }
        // inner is written whole, including rows no index points to, so the output can be larger
        // than the rows it presents.
        innerEncoding.writeDataColumn(column.inner, outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        int rowSize = EncodingUtils.readInt(inputStream);
        int[] indexes = new int[rowSize];
        for (int i = 0; i < rowSize; i++) {
            indexes[i] = EncodingUtils.readInt(inputStream);
        }
        // Reads the inner column after the indexes, matching the write order.
        return new IndexDataColumn(innerEncoding.readDataColumn(inputStream), indexes, rowSize);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        int rowSize = EncodingUtils.readBigEndianInt(buffer);
        int[] indexes = new int[rowSize];
        for (int i = 0; i < rowSize; i++) {
            indexes[i] = EncodingUtils.readBigEndianInt(buffer);
        }
        return new IndexDataColumn(innerEncoding.readDirectDataColumn(buffer), indexes, rowSize);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<IndexDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, IndexDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // Only the nested encoding is stored here. The row numbers go through writeDataColumn.
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public IndexDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new IndexDataColumnEncoding(serde.readEncoding(inputStream));
        }
    }
}
