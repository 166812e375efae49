/*
 * Gives every node of a column the average of the gist over that whole column, skipping null and
 * illegal values.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Average of the gist over the nodes of the column that have a value.
 */
public class AllAvgSummary extends AbstractTreeTableCalSummary {

    public AllAvgSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        // The value is the same for every position, so columnValue computes it once per column.
        return columnValue(col, this::total);
    }

    private double total(int col) {
        int start = 0;
        int end = columnSize(col) - 1;
        double total = 0;
        int count = 0;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(col, p);
            if (isNull(value)) {
                continue;
            }
            any = true;
            total += value;
            count++;
        }
        // For gist values 2, null and 4 the result is 6 / 2 = 3; a column with no value gives NaN.
        return any ? total / count : Double.NaN;
    }
}
