package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.block.operator.DirectDataColumnConverter;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Serializes a low-cardinality column by converting it to a direct column through its data type's
 * visitor and writing that with a wrapped inner encoding. Reading delegates straight to the inner
 * encoding, so it returns whatever column that encoding builds. The nested factory persists only
 * the inner encoding under the name SPIDER_LOW_CARD and rebuilds the wrapper around it on read.
 */
public class SpiderLowCardDataColumnEncoding extends DataColumnEncoding {
    static final String NAME = "SPIDER_LOW_CARD";
    private DataColumnEncoding innerEncoding;

    public SpiderLowCardDataColumnEncoding(DataColumnEncoding innerEncoding) {
        this.innerEncoding = innerEncoding;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        // The data type dispatches the converter on itself, so the inner encoding receives a
        // column of the matching direct type rather than the index-plus-dictionary form.
        DataColumn memDataColumn = dataColumn.getDataType().accept(new DirectDataColumnConverter(), dataColumn);

        innerEncoding.writeDataColumn(memDataColumn, outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {

        // No low-cardinality wrapper is rebuilt on read.
        return innerEncoding.readDataColumn(inputStream);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        return innerEncoding.readDirectDataColumn(buffer);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    /**
     * Pairs writeEncoding with readEncoding: the only state stored is the inner encoding, written
     * and read through the same serde.
     */
    public static class Factory extends DataColumnEncodingFactory<SpiderLowCardDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }


        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, SpiderLowCardDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public SpiderLowCardDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            DataColumnEncoding innerEncoding = serde.readEncoding(inputStream);
            return new SpiderLowCardDataColumnEncoding(innerEncoding);
        }
    }


}
