package com.solberix.api.result;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Type;

/**
 * Rows read from a JDBC result set and held in memory, column by column.
 */
public interface Result {

    /**
     * Frees the memory of the held columns; the result is unusable afterwards.
     */
    void releaseMem();

    /**
     * The rows as arrays of values; results held by column may not support it.
     */
    Object[][] getLineData();

    int getRowCount();

    /**
     * Whether reading stopped at the maximum row count, so more rows were left in the source.
     */
    boolean isLimitedByMaxRow();

    /**
     * Type of each column.
     */
    Type[] getValueTypes();

    /**
     * The held columns, one per result column.
     */
    BaseColumnar[] getColumnarData();
}
