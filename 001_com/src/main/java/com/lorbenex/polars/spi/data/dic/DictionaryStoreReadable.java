/*
 * Read side of a dictionary store: looks up a dictionary column and its order column by id and
 * lists the stored ids.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Iterator;
import java.util.Optional;

public interface DictionaryStoreReadable {

    Optional<DataColumn> getDictionary(DictionaryId id);

    Optional<DataColumn> getOrder(DictionaryId id);

    /**
     * Takes the size from the stored column's row count, so an unknown id gives an empty Optional
     * rather than zero.
     */
    default Optional<Integer> getDictionarySize(DictionaryId id) {
        Optional<DataColumn> dict = getDictionary(id);
        return dict.map(DataColumn::rowSize);
    }

    Iterator<DictionaryId> getDictionaryIds();

    /**
     * Unless overridden, no mapping between two dictionaries is ever found.
     */
    default Optional<DataColumn> getDictionaryMapping(DictionaryId left, DictionaryId right) {
        return Optional.empty();
    }


}
