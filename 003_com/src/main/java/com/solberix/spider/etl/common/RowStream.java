package com.solberix.spider.etl.common;

import com.solberix.spider.db.column.ColumnInfo;

import java.io.Closeable;
import java.util.List;

/**
 * Rows read one at a time, each with one value per column of getColumnList.
 */
public interface RowStream extends Closeable {

    /**
     * The next row, or null when there are no more rows.
     */
    Object[] getRow();

    List<ColumnInfo> getColumnList();

    @Override
    void close();
}
