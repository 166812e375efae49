/*
 * Reads one summary's value for a tree node from the data model. The model column comes from a
 * per-level index array, and the row comes from the tree info.
 */
package com.solberix.adapt.route.model;

import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.utils.DataModelUtils;

public class SpreadTreeSummary implements Summary {

    private final TreeArrayInfo info;
    private final int[] spreadIndex;

    public SpreadTreeSummary(TreeArrayInfo info, int[] spreadIndex) {
        this.info = info;
        this.spreadIndex = spreadIndex;
    }

    @Override
    public double getSummary(int col, int pos) {
        int expandIndex = spreadIndex[col];
        if (expandIndex < 0 || DataModelUtils.isEmpty(info.getDataModel())) {
            return Double.NaN;
        }
        int realSummaryColumn = info.getDimensionSize() + expandIndex;
        // The root at level 0 reads row 0. A negative row from the info means there is no value,
        // and NaN is returned.
        int row = col == 0 ? 0 : info.getValueInfo(col, info.getInfoIndex(col, pos));
        if (row < 0) {
            return Double.NaN;
        }
        return info.getDataModel().getDouble(row, realSummaryColumn);
    }

    @Override
    public void flush() {

    }
}
