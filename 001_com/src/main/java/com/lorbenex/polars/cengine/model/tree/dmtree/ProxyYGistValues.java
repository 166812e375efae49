/*
 * Computes one gist value per row group of a DataModel column: the group minimum for ascending
 * order or the maximum for descending, with groups delimited by the start rows held in
 * yConvergeIndex.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.AggUtils;

public class ProxyYGistValues implements ProxyGistValues {

    private DataModel dataModel;
    private int[] yConvergeIndex;

    private ProxyYGistValues() {

    }

    public ProxyYGistValues(DataModel dataModel, int[] yConvergeIndex) {
        this.dataModel = dataModel;
        this.yConvergeIndex = yConvergeIndex;
    }

    @Override
    public Object[] getGistValues(int col, boolean isAsc) {
        // 每个分组取该列的最小值（升序）或最大值（降序）
        Object[] values = new Object[yConvergeIndex.length];
        for (int i = 0; i < values.length; i++) {
            int start = yConvergeIndex[i];
            // The last group runs to the model's row count; starts {0,3} with 5 rows give groups
            // of rows 0-2 and 3-4.
            int end = i == yConvergeIndex.length - 1 ? dataModel.getRowSize() : yConvergeIndex[i + 1];
            for (int row = start; row < end; row++) {
                // values[i] starts null and is folded row by row, so an empty group stays null.
                values[i] = isAsc ? AggUtils.min(values[i], dataModel.getObject(row, col)) : AggUtils.max(values[i], dataModel.getObject(row, col));
            }
        }
        return values;
    }

}
