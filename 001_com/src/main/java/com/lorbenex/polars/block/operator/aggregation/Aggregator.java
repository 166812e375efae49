package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Accumulates values per group id and hands out results by group range. Unless overridden, merge,
 * cumulative execution and reset throw UnsupportedOperationException.
 */
public interface Aggregator extends KnownSize {
    
    /**
     * 执行聚合
     * 聚合结果通过 getOutput() 取出
     *
     * @param dc       聚合的列，可能是变长字段
     * @param rowSize  dc 有效结果的行数
     * @param groupIds groupIds[i] 为第 i 行所属的组号 (组号从 0 开始)
     *                   groupIds[i] == -1 表示该行过滤不参与计算
     */
    void execute(@Nullable DataColumn dc, int rowSize, int[] groupIds);

    default Aggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
        throw new UnsupportedOperationException();
    }

    default DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        // The message carries the concrete class, so the implementation that lacks cumulative
        // support can be identified.
        throw new UnsupportedOperationException(getClass().toString());
    }

    default List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds,
                                                         List<DataColumn> valueColumn,
                                                         LongArrayList sortedPositions
                                                        ) {
        throw new UnsupportedOperationException(getClass().toString());
    }

    /**
     * 返回聚合结果
     *
     * @param startGroupId 起始 groupID，包含
     * @param endGroupId   结束 groupID，不包含
     * @return DataColumn
     */
    DataColumn getOutput(int startGroupId, int endGroupId);

    /**
     * 返回某一列 Output 到 DataColumnBuilder
     *
     * @param startGroupId 起始 groupID，包含
     * @param endGroupId   结束 groupID，不包含
     * @param fieldType    字段类型
     * @param dest         目标输出 builder
     */
    default void getOutput(int startGroupId, int endGroupId, FieldType fieldType, DataColumnBuilder dest) {
        // Appends row by row through an appender chosen by fieldType, so the destination builder
        // must match that type.
        DataColumn dataColumn = getOutput(startGroupId, endGroupId);
        DataColumnAppender appender = DataColumnAppenders.create(fieldType);
        for (int row = 0; row < dataColumn.rowSize(); row++) {
            appender.append(dataColumn, row, dest);
        }
    }

    /**
     * 返回空 dc (必须是允许空值的)
     *
     * @return DataColumn
     */
    default DataColumn getEmptyOutput() {
        // The result type must be nullable; otherwise this throws before anything is built.
        Preconditions.checkArgument(getResultType().getDataType().isNullable());
        DataColumnBuilder builder = DataColumnCreator.create(getResultType());
        // The returned column holds one null row rather than zero rows.
        builder.writeNull();
        return builder.build();
    }
    
    /**
     * 返回聚合结果中部分值, groupIds 中的值是要返回的组号
     * @param groupIds 组号index
     */
    DataColumn getNullableOutput(int[] groupIds);
    
    /**
     * 获取返回类型
     */
    FieldType getResultType();

    /**
     * Grow capacity for future data accumulations using {@link #execute}.
     * This method may, but is not guaranteed to be, called before an {@link #execute} call.
     *
     * @param groupCount number of group, used later in {@link #execute}
     */
    void ensureCapacity(int groupCount);

    default void reset() {
        throw new UnsupportedOperationException();
    }
}
