/*
 * Gives every node of a column the smallest gist value over that whole column, ignoring null and
 * illegal values.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Smallest gist value among the nodes of the column.
 */
public class AllMinSummary extends AbstractTreeTableCalSummary {

    public AllMinSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        return columnValue(col, this::total);
    }

    private double total(int col) {
        int start = 0;
        int end = columnSize(col) - 1;
        // NaN marks that no value has been seen yet, so the first valid value becomes the minimum;
        // for 3, null, 7 the result is 3.
        double total = Double.NaN;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(col, p);
            if (isNull(value)) {
                continue;
            }
            any = true;
            total = Double.isNaN(total) ? value : Math.min(total, value);
        }
        // With no valid value in the column the result is NaN.
        return any ? total : Double.NaN;
    }
}
