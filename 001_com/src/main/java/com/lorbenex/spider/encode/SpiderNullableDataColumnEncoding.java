/*
 * Writes nullable columns by converting the column to an in-memory NullableDataColumn, then
 * writing its field type, row count and data, and handing the inner column to the wrapped inner
 * encoding. The Factory saves the inner encoding through the serde and reads it back to rebuild
 * the wrapper, so the inner encoding round-trips together with it.
 */
package com.lorbenex.spider.encode;

import com.lorbenex.polars.block.operator.DirectDataColumnConverter;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description: 可空列编码，写出前将列转换为内存列，内部数据交给innerEncoding
 */
public class SpiderNullableDataColumnEncoding extends NullableDataColumnEncoding {

    static final String NAME = "SPIDER_NULLABLE_V1";

    public SpiderNullableDataColumnEncoding(DataColumnEncoding innerEncoding) {
        super(innerEncoding);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Unlike the array encodings, this method converts every column, direct or not; the cast
        // expects the converter to return a NullableDataColumn for this data type.
        final NullableDataColumn dataColumn = (NullableDataColumn) origin.getDataType().accept(new DirectDataColumnConverter(), origin);
        // Parts are written as field type, row count, column data, then the inner column, and a
        // reader must consume them in this same order.
        FieldTypeEncoding.encode(dataColumn.getFieldType(), outputStream);
        // EncodingUtils turns the row count into bytes before it is written.
        outputStream.write(EncodingUtils.toBytes(dataColumn.rowSize()));
        dataColumn.getDataUnsafe().encode(outputStream);
        // The inner column goes last and uses the encoding this wrapper was built with.
        innerEncoding.writeDataColumn(dataColumn.getInner(), outputStream);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        // All instances of this encoding share a single Factory instance, which holds no state.
        return SpiderNullableDataColumnEncoding.Factory.INSTANCE;
    }

    public static final class Factory extends DataColumnEncodingFactory<SpiderNullableDataColumnEncoding> {

        static final SpiderNullableDataColumnEncoding.Factory INSTANCE = new SpiderNullableDataColumnEncoding.Factory();

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, SpiderNullableDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // The inner encoding is the wrapper's only setting, so it is the only thing written.
            serde.writeEncoding(encoding.innerEncoding, outputStream);
        }

        @Override
        public SpiderNullableDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            // This reads back the inner encoding that writeEncoding stored, so the order matches
            // the write.
            DataColumnEncoding innerEncoding = serde.readEncoding(inputStream);
            return new SpiderNullableDataColumnEncoding(innerEncoding);
        }
    }
}
