package com.solberix.spider.common.struct;

import java.io.Serializable;

/**
 * Row counts of a table: all stored rows, and the rows not marked deleted.
 */
public class RowCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long totalRowCount;
    private final long availableRowCount;

    public RowCount(long totalRowCount, long availableRowCount) {
        this.totalRowCount = totalRowCount;
        this.availableRowCount = availableRowCount;
    }

    public long getTotalRowCount() {
        return totalRowCount;
    }

    public long getAvailableRowCount() {
        return availableRowCount;
    }
}
