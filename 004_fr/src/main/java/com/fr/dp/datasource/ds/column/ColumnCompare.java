/*
 * Self-typed contract that merges this column with another compare of the same family into one
 * definition.
 */
package com.fr.dp.datasource.ds.column;

import com.fr.dp.datasource.meta.DPMetaColumn;

/**
 * 字段合并接口
 */
public interface ColumnCompare<T extends ColumnCompare<T>> {
    DPMetaColumn compareAndGetMetaColumn(T columnCompare);
}
