package com.solberix.spider.zcube.column.seq;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;

/**
 * Reads the mark column of a section: which rows are valid (not deleted).
 */
public interface MarkReadService extends ColReadService<Integer> {

    /**
     * The valid rows.
     */
    GroupValueIndex getGVI();

    default boolean isValid(int row) {
        return getGVI().contains(row);
    }
}
