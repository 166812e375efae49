/*
 * Callback that builds a DataColumn from a row number, size and column info.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.data.column.DataColumn;

public interface DataColumnBuilder {
    DataColumn build(int rowNum, int size, DicColumnInfo dicColumnInfo);
}
