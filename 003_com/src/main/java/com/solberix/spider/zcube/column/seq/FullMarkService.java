/*
 * Answers every mark question with constants, so data without deletions needs no stored mark
 * column. Each row reads as VALID and never null, and the valid-row index is a full one over
 * rowCount rows. The column has no groups and all rows compare equal.
 */
package com.solberix.spider.zcube.column.seq;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.constant.Type;

/**
 * The mark of data without deleted rows: every row of 0..rowCount-1 is valid (mark 1).
 */
public class FullMarkService extends AbstractColReadService<Integer> implements MarkReadService {

    /**
     * Boxed once, so getDetailValue returns the same instance for every row.
     */
    private static final Integer VALID = 1;

    private final int rowCount;

    public FullMarkService(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public Integer getDetailValue(int row) {
        return VALID;
    }

    @Override
    public int getIntDetailValue(int row) {
        return VALID;
    }

    @Override
    public boolean isDetailValueNull(int row) {
        return false;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return Type.Int;
    }

    @Override
    public boolean hasGVI() {
        return true;
    }

    @Override
    public GroupValueIndex getGVI() {
        // A new full index is built on each call.
        return GVIFactory.createFull(rowCount);
    }

    @Override
    public boolean isValid(int row) {
        // A bounds check only, matching the full index without building it; e.g. with rowCount 5,
        // rows 0 to 4 are valid and -1 or 5 are not.
        return row >= 0 && row < rowCount;
    }

    @Override
    public int compare(int row1, int row2) {
        return 0;
    }

    @Override
    public void close() {
    }
}
