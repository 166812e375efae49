/*
 * Pairs a row filter with a column selector. A row that passes the filter is cut down to the
 * selected columns, and a row that fails yields null, so callers must treat null as a dropped row.
 */
package com.fr.dp.datasource.condition.distribute;

import com.fr.dp.datasource.condition.column.ColumnDistribute;
import com.fr.dp.datasource.condition.filter.FieldConditionFilter;

import java.util.List;

public abstract class AbstractDistribute<DATA> {

    private final FieldConditionFilter<DATA> fieldConditionFilter;
    private final ColumnDistribute<DATA> columnDistribute;

    public AbstractDistribute(FieldConditionFilter fieldConditionFilter, ColumnDistribute<DATA> columnDistribute) {
        this.fieldConditionFilter = fieldConditionFilter;
        this.columnDistribute = columnDistribute;
    }

    public DATA distributeData(DATA data) {
        // 过滤不满足的行
        if (filter(data)) {
            return columnDistribute.distributeData(data);
        }
        // Null marks a filtered-out row, not an empty one.
        return null;
    }

    public <T> List<T> distributeColumn(List<T> columns) {
        // Column metadata is only narrowed, never filtered, so it lines up with the rows that
        // pass.
        return columnDistribute.distributeColumn(columns);
    }

    public boolean filter(DATA data) {
        return fieldConditionFilter.filterData(data);
    }
}
