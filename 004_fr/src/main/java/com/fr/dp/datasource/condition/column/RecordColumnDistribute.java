/*
 * Selects record columns by position. The constructor resolves the wanted column names to indexes
 * once. After that, each row and each column list is cut down to those indexes, in their original
 * order.
 */
package com.fr.dp.datasource.condition.column;

import com.fr.dp.condition.entity.distribute.ColumnDistributeItem;
import com.fr.dp.condition.entity.distribute.DistributeColumnType;
import com.fr.dp.datasource.record.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordColumnDistribute implements ColumnDistribute<Record> {

    /**
     * Indexes into the constructor's column list, kept in ascending order.
     */
    private List<Integer> columnIndex = new ArrayList<>();

    public RecordColumnDistribute(ColumnDistributeItem columnDistributeItem, List<String> columns) {
        initColumns(columnDistributeItem, columns);
    }

    /**
     * Appends to the existing indexes, so each further call adds to the selection instead of
     * replacing it.
     */
    public void initColumns(ColumnDistributeItem columnDistribute, List<String> columns) {
        for (int i = 0; i < columns.size(); i++) {
            // With type ALL, every index is kept. Otherwise a listed name keeps every position
            // where it occurs: columns [a, b, a] with selection [a] give indexes [0, 2].
            if (columnDistribute.getType() == DistributeColumnType.ALL || columnDistribute.getColumns().contains(columns.get(i))) {
                this.columnIndex.add(i);
            }
        }
    }

    /**
     * 列筛选
     *
     * @param columns 元数据列
     * @param <T>     类型可以是String 也可以是DPMetaColumn的子类
     * @return 根据列下标返回列数据
     */
    @Override
    public <T> List<T> distributeColumn(List<T> columns) {
        List<T> distributeColumns = new ArrayList<>();
        columnIndex.forEach(
                index -> distributeColumns.add(columns.get(index))
        );
        return distributeColumns;
    }

    /**
     * 按列下标筛选行数据
     *
     * @param record
     * @return 根据列下标返回列数据
     */
    @Override
    public Record distributeData(Record record) {
        return record.cloneColumns(columnIndex);
    }
}
