/*
 * Computes, per column, a running total of each node's gist, walking from the first position
 * downward and caching each column's totals until flush. Null gists count as zero.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Running total of the gist down the column in display order, across parent groups.
 */
public class TotalSummary extends AbstractTreeTableCalSummary {

    private double[][] totals;

    public TotalSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        // Column 0 holds only the root, so its total is its own gist.
        if (col == 0) {
            return own(0, 0);
        }
        if (totals == null) {
            totals = new double[info.getTreeDepth()][];
        }
        if (totals[col] == null) {
            double[] column = new double[columnSize(col)];
            double total = 0;
            // Example: gists 3, null, 5 in display order give totals 3, 3, 8.
            for (int p = info.getFirstPos(col); p != -1; p = info.getBelowPos(col, p)) {
                total += own(col, p);
                column[p] = total;
            }
            totals[col] = column;
        }
        return totals[col][pos];
    }

    private double own(int col, int pos) {
        double value = gist(col, pos);
        return isNull(value) ? 0 : value;
    }

    @Override
    public void flush() {
        super.flush();
        totals = null;
    }
}
