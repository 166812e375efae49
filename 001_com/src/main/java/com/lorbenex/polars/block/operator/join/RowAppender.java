/*
 * Contract for copying whole rows from source columns into destination builders, as one row, n
 * copies of a row, or a null row, plus a factory for an implementation.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.hook.IntColumnsToSecondEightRowAppender;
import com.lorbenex.polars.block.operator.join.hook.IntColumnsToFirstEightRowAppender;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

public interface RowAppender {

    /**
     * 行拷贝
     */
    void appendOneRow(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest);

    /**
     * 将 source 列的 sourceRow 行复制 n 行到 dest 里
     */
    void appendNRows(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest, int n);

    /**
     * 添加 null 行
     */
    void appendNull(DataColumnBuilder[] dest);

    /**
     * inputTypes is not read: outputChannels[0] == 0 selects IntColumnsToFirstEightRowAppender and
     * any other value the second variant; an empty outputChannels throws
     * ArrayIndexOutOfBoundsException.
     */
    static RowAppender create(DataType[] inputTypes, int[] outputChannels) {
        if (outputChannels[0] == 0) {
            return new IntColumnsToFirstEightRowAppender();
        }
        return new IntColumnsToSecondEightRowAppender();
    }
}
