/*
 * Writes byte array columns with the inherited byte array encoding, first turning a direct column
 * into an in-memory one so that the parent writer only receives in-memory columns. The nested
 * Factory has no settings to store, so it writes nothing and rebuilds a plain instance on read.
 */
package com.lorbenex.spider.encode;

import com.lorbenex.polars.block.operator.DirectDataColumnConverter;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description: Byte数组编码，写出前将direct列转换为内存列
 */
public class SpiderByteArrayDataColumnEncoding extends ByteArrayDataColumnEncoding {

    /**
     * Both the encoding and its Factory return this constant, which keeps the two paired under one
     * name.
     */
    static final String NAME = "SPIDER_BYTE_ARRAY";

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        DataColumn memDataColumn = dataColumn;
        // An in-memory column skips conversion and is passed to the parent writer as it is.
        if (dataColumn.isDirect()) {
            // The column's data type accepts the converter as a visitor; the converter picks the
            // conversion for that type and returns the in-memory column.
            memDataColumn = dataColumn.getDataType().accept(new DirectDataColumnConverter(), dataColumn);
        }
        super.writeDataColumn(memDataColumn, outputStream);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new SpiderByteArrayDataColumnEncoding.Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<SpiderByteArrayDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, SpiderByteArrayDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // The encoding has no parameters, so nothing is written here, and readEncoding matches
            // this by reading nothing.
            return;
        }

        @Override
        public SpiderByteArrayDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new SpiderByteArrayDataColumnEncoding();
        }
    }
}
