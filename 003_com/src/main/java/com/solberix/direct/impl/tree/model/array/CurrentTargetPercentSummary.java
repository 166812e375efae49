/*
 * Divides each node's gist by the sum of the gist over its whole column. The sum is computed once
 * per column and kept in its own array.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.Arrays;

/**
 * Share of the gist in its total over the whole column.
 */
public class CurrentTargetPercentSummary extends AbstractTreeTableCalSummary {

    /**
     * Per-column sums, indexed by column and filled with NaN until a column's sum is computed.
     */
    private double[] columnSum;

    public CurrentTargetPercentSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        double value = gist(col, pos);
        if (isNull(value)) {
            // A node without a value gets no share.
            return Double.NaN;
        }
        double sum = columnSum(col);
        // For a gist of 30 in a column summing to 120 the result is 0.25; a zero sum gives 0
        // instead of a division by zero.
        return sum == 0 ? 0 : value / sum;
    }

    private double columnSum(int col) {
        if (columnSum == null) {
            columnSum = new double[info.getTreeDepth()];
            Arrays.fill(columnSum, Double.NaN);
        }
        if (Double.isNaN(columnSum[col])) {
            double sum = 0;
            for (int p = 0; p < columnSize(col); p++) {
                double v = gist(col, p);
                // Null and illegal values are left out of the sum.
                if (!isNull(v)) {
                    sum += v;
                }
            }
            columnSum[col] = sum;
        }
        return columnSum[col];
    }
}
