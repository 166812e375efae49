/*
 * Adds write operations to the readable store, namely storing a dictionary with its order column
 * and removing it by id. Several operations have default bodies that throw
 * UnsupportedOperationException until an implementation overrides them.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.List;

public interface DictionaryStoreWritable extends DictionaryStoreReadable {


    void store(DictionaryId id, DataColumn dictionary, DataColumn dictionaryOrder);


    default void storeDictionarySize(DictionaryId id, int dictionarySize) {
        throw new UnsupportedOperationException("Unsupported storeDictionarySize");
    }

    void removeDictionary(DictionaryId id);

    default void removeDictionaries(List<DictionaryId> ids) {
        throw new UnsupportedOperationException();
    }

    /**
     * 默认直接调用removeDictionary
     */
    default void forceRemoveDictionary(DictionaryId id) {
        removeDictionary(id);
    }

    /**
     * By default returns a newly built string column with no rows written, whatever id is passed.
     */
    default DataColumn removeDictionaryMapping(DictionaryId left) {
        return DataColumnCreator.create(DataTypes.STRING, 1).build();
    }

    default void storeMapping(DictionaryId left, DictionaryId right, DataColumn dictionary) {
        throw new UnsupportedOperationException("not support store dictionaryMapping");
    }

}
