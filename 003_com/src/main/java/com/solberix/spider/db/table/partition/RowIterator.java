package com.solberix.spider.db.table.partition;

import com.solberix.spider.db.table.row.Row;

/**
 * Reads the rows of a stored table in order: open, then next/getRow until next is false, then
 * close.
 */
public interface RowIterator {

    void open();

    /**
     * Moves to the next row; false when there is none.
     */
    boolean next();

    Row getRow();

    void close();
}
