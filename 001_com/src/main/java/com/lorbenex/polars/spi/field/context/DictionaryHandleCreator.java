/*
 * Carries a DictionaryId and turns it into either a read handle over a dictionary store or a
 * writing handle around a dictionary builder. The id is also written out as its byte form and read
 * back from a stream or buffer, so the same creator can be rebuilt from persisted bytes.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * 用于将 byte[] 转为 DictionaryHandle
 */
public class DictionaryHandleCreator {
    private final DictionaryId id;

    public DictionaryHandleCreator(DictionaryId id) {
        this.id = id;
    }

    public DictionaryId getId() {
        return this.id;
    }


    /**
     * The resulting handle rejects non-lowcard field types in its constructor.
     */
    public DictionaryHandle createStoreDictionaryHandle(DictionaryStoreReadable store, FieldType fieldType) {
        return new StoredDictionary(store, fieldType, this.id);
    }


    /**
     * When comparingDict is present, the writing handle can report that an unchanged dictionary
     * needs no update.
     */
    public DictionaryHandle createWritingDictionaryHandle(DictionaryBuilder dictionaryBuilder, DictionaryStoreWritable store, FieldType type, Optional<DataColumn> comparingDict) {
        return new WritingStoreHandle(dictionaryBuilder, store, this.id, type, comparingDict);
    }

    /**
     * Writes only the id bytes, which the read methods below parse back through DictionaryId.read.
     */
    public void write(OutputStream outputStream) throws IOException {
        outputStream.write(this.id.toBytes());
    }

    public static DictionaryHandleCreator read(InputStream inputStream) throws IOException {
        return new DictionaryHandleCreator(DictionaryId.read(inputStream));
    }

    public static DictionaryHandleCreator read(ByteBuffer buffer) throws IOException {
        return new DictionaryHandleCreator(DictionaryId.read(buffer));
    }
}
