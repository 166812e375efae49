/*
 * Presents a filtered view of a low-cardinality column: view rows are mapped through the filtered
 * index array to inner rows, while the dictionary, ordered dictionary and handle are the inner
 * column's own.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.field.context.DictionaryHandle;

public class LowCardFilterDataColumn extends FilterDataColumn implements LowCardinality {

    private final LowCardinality inner;

    public LowCardFilterDataColumn(DataColumn inner, int[] filteredIndexs) {
        super(inner, filteredIndexs);
        // The inner column must implement LowCardinality, otherwise this cast throws
        // ClassCastException.
        this.inner = (LowCardinality) inner;
    }

    /**
     * 获取字典
     *
     * @return 字典
     */
    @Override
    public DataColumn getDictionary() {
        return inner.getDictionary();
    }

    /**
     * 获取顺序字典
     *
     * @return 字典
     */
    @Override
    public DataColumn getDictionaryOrder() {
        return inner.getDictionaryOrder();
    }

    @Override
    public int getIndex(int row) {
        // For example, filteredIndexs [4,9] make view row 1 read the index of inner row 9.
        return inner.getIndex(filteredIndexs[row]);
    }

    @Override
    public DictionaryHandle getHandle() {
        return inner.getHandle();
    }
}
