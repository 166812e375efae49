package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * Copies the cell at row of column onto the end of addBuilder.
 */
public interface DataColumnAppender {

    /**
     * @param column     源数据
     * @param row        行
     * @param addBuilder 拼接上去
     */
    void append(DataColumn column, int row, DataColumnBuilder addBuilder);

}
