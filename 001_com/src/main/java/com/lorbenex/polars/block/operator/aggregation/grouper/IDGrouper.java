package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.io.Closeable;

/**
 * Assigns integer group ids to rows by their grouping key columns; close releases the map memory.
 */
public interface IDGrouper extends Closeable, KnownSize {
    //保护机制，超过这个限制数如果还没有聚合结束，直接抛出异常
    IDGrouper withMapThreshold(int mapThreshold);

    /**
     *  获取行对应的组号，新分配的为-1
     * @param columns
     * @param row
     * @return
     */
    int getGroupId4ColumnData(DataColumn[] columns, int row);

    /**
     * 添加行对应的组号，新分配的记录组号
     * @param columns
     * @param row
     * @return
     */
    int addGroupId4ColumnData(DataColumn[] columns, int row);

    /**
     * 读取组号对应的列数据
     * @param groupId
     * @param columnBuilders
     */
    void readColumnData(int groupId, DataColumnBuilder[] columnBuilders);

    /**
     * 向量化处理
     * @param groupIds
     * @param commonDimColumns
     * @param rowSize
     */
    void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize);

    /**
     * 带predicate的向量化处理
     * @param groupIds
     * @param commonDimColumns
     * @param rowSize
     * @param predicate
     */
    void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate);

    /**
     * 获取总共的组数
     * @return
     */
    int getGroupCount();

    /**
     * The groupers here also call this from close.
     */
    void releaseMemory();
}
