/*
 * Selects a fixed set of columns, by index, from both row data and column lists.
 */
package com.fr.dp.datasource.condition.column;

import java.util.List;

public interface ColumnDistribute<DATA> {

    /**
     * 按列下标筛选数据
     */
    DATA distributeData(DATA data);

    /**
     * 列筛选角标
     */
    <T> List<T> distributeColumn(List<T> columns);
}
