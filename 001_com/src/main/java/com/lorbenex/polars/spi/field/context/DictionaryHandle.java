/*
 * Defines the contract for handles that read or write one column dictionary. Each default either
 * throws UnsupportedOperationException or reports absence with an empty Optional, so an
 * implementation overrides only the operations its mode supports. In this package the stored and
 * temporary handles answer the dictionary, order and size queries, while the writing handle
 * overrides finishWriteAndStore and callback registration.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 用于读写字典的上下文，多种实现分别用于读与写
 */
public interface DictionaryHandle {

    /**
     * 获取 DataColumnCreator
     */
    default DataColumnCreator getDataColumnCreator() {
        // The exception message is the simple class name, which tells which implementation lacked
        // creator support.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * 获取 fast 类型的 DataColumnCreator
     */
    default DataColumnCreator getDataColumnFastCreator(FieldType fieldType) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default Optional<DictionaryId> getDictionaryId() {
        return Optional.empty();
    }

    default Optional<DataColumn> getDictionary() {
        return Optional.empty();
    }

    default Optional<DataColumn> getDictionaryOrder() {
        return Optional.empty();
    }

    default Optional<Integer> getDictionarySize() {
        return Optional.empty();
    }

    default Optional<DataColumn> getDictionaryMapping(DictionaryId left) {
        return Optional.empty();
    }

    default void finishWriteAndStore() {
        throw new UnsupportedOperationException();
    }

    /**
     * 注册字典落库前的回调方法，参数表示字典是否需要更新
     */
    default void registerBeforeWriteStoreCallback(Consumer<Boolean> consumer) {
        throw new UnsupportedOperationException();
    }

    default DictionaryHandleCreator getHandleCreator() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns false unless overridden; the temporary handle in this package returns true.
     */
    default boolean isTemporary() {
        return false;
    }

    FieldType getType();
}
