package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Rank of the gist among the nodes of the column, largest first. Equal values share a rank; a node without a value has none.
 */
public class RankDescSummary extends AbstractTreeTableCalSummary {

    public RankDescSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        double value = gist(col, pos);
        if (isNull(value)) {
            return Double.NaN;
        }
        int start = 0;
        int end = columnSize(col) - 1;
        int rank = 1;
        for (int p = start; p <= end; p++) {
            double other = gist(col, p);
            if (!isNull(other) && other > value) {
                rank++;
            }
        }
        return rank;
    }
}
