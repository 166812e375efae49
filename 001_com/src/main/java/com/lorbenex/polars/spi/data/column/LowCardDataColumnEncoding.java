/*
 * Serializes LowCardDataColumn instances as the field type, then the index column through
 * DataColumnSerde, then a DictionaryHandleCreator. The dictionary values themselves are not
 * written. Both read paths rebuild the column from the index and creator alone, so a read column
 * has no dictionary until setHandle supplies one. The stream and ByteBuffer read paths follow the
 * same field order as writeDataColumn.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.context.DictionaryHandleCreator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class LowCardDataColumnEncoding extends DataColumnEncoding {
    static final String NAME = "LOW_CARD";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        // Only LowCardDataColumn is accepted; any other column type fails on this cast.
        LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) dataColumn;

        DataColumnPreconditions.checkDataTypeDictionary(lowCardDataColumn.fieldType);
        FieldTypeEncoding.encode(lowCardDataColumn.fieldType, outputStream);
        DataColumn index = lowCardDataColumn.getIndex();
        DataColumnSerde.serialize(index, outputStream);

        DictionaryHandleCreator creator;
        // A creator from the handle takes precedence over the one stored on the column.
        if (lowCardDataColumn.getHandle() != null) {
            creator = lowCardDataColumn.getHandle().getHandleCreator();
        } else {
            creator = lowCardDataColumn.getHandleCreator();
        }

        // Writing fails when neither the handle nor the column provides a creator.
        Preconditions.checkArgument(creator != null);
        creator.write(outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        DataColumnPreconditions.checkDataTypeDictionary(fieldType);

        // The index must be read before the creator, in the same order writeDataColumn produced
        // them.
        DataColumn index = DataColumnSerde.deserialize(inputStream);
        DictionaryHandleCreator handleCreator = DictionaryHandleCreator.read(inputStream);

        return new LowCardDataColumn(index, fieldType, handleCreator);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer byteBuffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(byteBuffer);
        DataColumnPreconditions.checkDataTypeDictionary(fieldType);

        // Reads the same field order from a ByteBuffer as readDataColumn does from a stream.
        DataColumn index = DataColumnSerde.deserialize(byteBuffer);
        DictionaryHandleCreator handleCreator = DictionaryHandleCreator.read(byteBuffer);

        return new LowCardDataColumn(index, fieldType, handleCreator);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    /**
     * The factory is keyed by NAME; the encoding holds no parameters, so nothing is written or
     * read for it.
     */
    public static class Factory extends DataColumnEncodingFactory<LowCardDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde dataColumnEncodingSerde, LowCardDataColumnEncoding baseDataColumnEncoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public LowCardDataColumnEncoding readEncoding(DataColumnEncodingSerde dataColumnEncodingSerde, InputStream inputStream) throws IOException {
            return new LowCardDataColumnEncoding();
        }
    }
}
