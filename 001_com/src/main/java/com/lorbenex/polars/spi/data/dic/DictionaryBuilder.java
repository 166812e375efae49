/*
 * Contract for dictionary encoding: each put returns the integer index of a value in the
 * dictionary. The default methods that build the dictionary column and its order column, or write
 * them to a store, throw UnsupportedOperationException unless an implementation overrides them.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.util.function.BiFunction;

public interface DictionaryBuilder extends KnownSize {

    int put(byte value);

    int put(int value);

    int put(long value);

    int put(float value);

    int put(double value);

    int put(String value);

    int put(UTF8String value);

    int put(Slice value);

    void clear();

    default void store(DictionaryStoreWritable store, DictionaryId dictionaryId) {
        // Stores unconditionally by passing a check that always accepts.
        store(store, dictionaryId, (a, b) -> true);
    }

    default void store(DictionaryStoreWritable store, DictionaryId dictionaryId, BiFunction<DataColumn, DataColumn, Boolean> acceptCheck) {
        throw new UnsupportedOperationException();
    }

    default DataColumnBuilder getDictionaryValues() {
        throw new UnsupportedOperationException(getClass().toString());
    }

    default DataColumn build() {
        throw new UnsupportedOperationException(getClass().toString());
    }

    default DataColumn buildOrder() {
        throw new UnsupportedOperationException(getClass().toString());
    }
}
