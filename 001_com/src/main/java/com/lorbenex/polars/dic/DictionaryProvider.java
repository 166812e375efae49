/*
 * Contract for fetching a dictionary's value column, and separately its order column, by
 * DictionaryId, each as an Optional.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

import java.util.Optional;

/**
 * 字典提供者, 根据DictionaryId获取字典
 **/
public interface DictionaryProvider {

    Optional<DataColumn> getDictionary(DictionaryId id);

    Optional<DataColumn> getDictionaryOrder(DictionaryId id);
}
