/*
 * Writes a ParquetDicDataColumn as its field type, then the index column, then the dictionary
 * column, each part through its own encoding. The readers take the same three steps in the same
 * order and rebuild the column. The nested Factory stores the two part encodings, index first, so
 * the pair is restored before any column data is read.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Parquet dictionary column: field type, the index column written by indexEncoding, then the
 * dictionary written by dictionaryEncoding.
 */
public class ParquetDicDataColumnEncoding extends DataColumnEncoding {

    static final String NAME = "PARQUET_DIC";

    /**
     * The index part is written and read with this encoding, and the dictionary part with the
     * other.
     */
    final DataColumnEncoding indexEncoding;
    final DataColumnEncoding dictionaryEncoding;

    public ParquetDicDataColumnEncoding(DataColumnEncoding indexEncoding, DataColumnEncoding dictionaryEncoding) {
        this.indexEncoding = Objects.requireNonNull(indexEncoding, "indexEncoding is null");
        this.dictionaryEncoding = Objects.requireNonNull(dictionaryEncoding, "dictionaryEncoding is null");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
        // Any other column type throws ClassCastException here.
        ParquetDicDataColumn column = (ParquetDicDataColumn) origin;
        // Only the field type is written; when the column is rebuilt, its row count comes from the
        // index column.
        FieldTypeEncoding.encode(column.fieldType, outputStream);
        indexEncoding.writeDataColumn(column.index, outputStream);
        // The dictionary follows the index, so a reader must consume the whole index before
        // reaching it.
        dictionaryEncoding.writeDataColumn(column.inner, outputStream);
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        // Index before dictionary, matching the write order.
        DataColumn index = indexEncoding.readDataColumn(inputStream);
        DataColumn dictionary = dictionaryEncoding.readDataColumn(inputStream);
        return new ParquetDicDataColumn(fieldType, index, dictionary);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(buffer);
        DataColumn index = indexEncoding.readDirectDataColumn(buffer);
        DataColumn dictionary = dictionaryEncoding.readDirectDataColumn(buffer);
        return new ParquetDicDataColumn(fieldType, index, dictionary);
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<ParquetDicDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, ParquetDicDataColumnEncoding encoding, OutputStream outputStream) throws IOException {
            // readEncoding expects the index encoding first; changing one order without the other
            // would swap the two encodings.
            serde.writeEncoding(encoding.indexEncoding, outputStream);
            serde.writeEncoding(encoding.dictionaryEncoding, outputStream);
        }

        @Override
        public ParquetDicDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            DataColumnEncoding index = serde.readEncoding(inputStream);
            DataColumnEncoding dictionary = serde.readEncoding(inputStream);
            return new ParquetDicDataColumnEncoding(index, dictionary);
        }
    }
}
