/*
 * Serializes constant columns as a four-byte row count followed by the one-row inner column, which
 * is written by the inner encoding. Both read paths follow the same order: first the count, then
 * the inner column. The Factory stores the encoding's own description by nesting the inner
 * encoding through the serde, so constant-over-X encodings round-trip recursively.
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

public class ConstantDataColumnEncoding extends DataColumnEncoding {

    private static final String NAME = "CONSTANT";

    /**
     * This is the encoding used for the one-row inner column; the constructor rejects null.
     */
    final DataColumnEncoding innerEncoding;

    public ConstantDataColumnEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = Objects.requireNonNull(innerEncoding, "innerEncoding is null");
    }


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream out) throws IOException {
        // The cast means only ConstantDataColumn instances can be written; any other column throws
        // ClassCastException.
        ConstantDataColumn dataColumn = (ConstantDataColumn) origin;
        //header
        out.write(EncodingUtils.toBytes(dataColumn.rowSize));
        //body
        innerEncoding.writeDataColumn(dataColumn.inner, out);
        out.flush();
    }

    @Override
    public DataColumn readDataColumn(InputStream in) throws IOException {
        // The read order must match writeDataColumn: the row count comes first, and the inner
        // column is read from the bytes that follow.
        int size = EncodingUtils.readInt(in);
        DataColumn inner = innerEncoding.readDataColumn(in);
        return new ConstantDataColumn(inner, size);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buf) throws IOException {
        int size = EncodingUtils.readBigEndianInt(buf);
        // The inner encoding reads from the buffer position that is left just after the big-endian
        // count.
        DataColumn inner = innerEncoding.readDirectDataColumn(buf);
        return new ConstantDataColumn(inner, size);
    }


    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<ConstantDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, ConstantDataColumnEncoding encoding, OutputStream out) throws IOException {
            // The inner encoding is written through the serde so that readEncoding can rebuild it
            // with serde.readEncoding before wrapping it.
            serde.writeEncoding(encoding.innerEncoding, out);
        }

        @Override
        public ConstantDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream in) throws IOException {
            DataColumnEncoding inner = serde.readEncoding(in);
            return new ConstantDataColumnEncoding(inner);
        }
    }
}
