package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Rank of the gist among the node and its siblings, largest first. Equal values share a rank; a node without a value has none.
 */
public class GroupRankDescSummary extends AbstractTreeTableCalSummary {

    public GroupRankDescSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        double value = gist(col, pos);
        if (isNull(value)) {
            return Double.NaN;
        }
        int start = groupStart(col, pos);
        int end = groupEnd(col, pos);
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
