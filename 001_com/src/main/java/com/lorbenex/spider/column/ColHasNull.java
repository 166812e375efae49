package com.lorbenex.spider.column;

import com.lorbenex.spider.column.api.HasNull;
import com.solberix.api.model.ColReadService;

/**
 * Reports true only when the column is grouped and group 0 is non-null; every other case returns
 * false.
 */
public class ColHasNull implements HasNull {
    @Override
    public boolean noneNull(ColReadService columnRandomRead) {
        // Only a grouped column whose first group value is present counts as having no nulls
        if (columnRandomRead.hasGroup()) {
            int size = columnRandomRead.groupSize();
            if (size > 0){
                if (columnRandomRead.getGroupValue(0) != null) {
                    return true;
                }
            }
        }
        // Ungrouped or empty-group columns land here, so false means "nulls not ruled out", not
        // "has nulls".
        return false;
    }
}
