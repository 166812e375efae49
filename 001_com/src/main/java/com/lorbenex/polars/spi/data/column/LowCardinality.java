/*
 * Contract for columns that store each row as an index into a dictionary column, exposed together
 * with an ordered dictionary and a dictionary handle.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.field.context.DictionaryHandle;

public interface LowCardinality {

    /**
     * 获取字典
     *
     * @return 字典
     */
    DataColumn getDictionary();


    /**
     * 获取顺序字典
     *
     * @return 字典
     */
    DataColumn getDictionaryOrder();

    /**
     * 获取顺序字典，如果没有初始化，直接返回字典
     *
     * @return 字典
     */
    default DataColumn getDictionaryOrderWithoutInit() {
        return getDictionaryOrder();
    }

    int getIndex(int row);

    DictionaryHandle getHandle();

}
