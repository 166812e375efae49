/*
 * Divides each node's gist by the sum of the gist over the node and its siblings.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Share of the gist in its total over the node and its siblings.
 */
public class GroupCurrentTargetPercentSummary extends AbstractTreeTableCalSummary {

    public GroupCurrentTargetPercentSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        double value = gist(col, pos);
        if (isNull(value)) {
            // A node without a value gets no share.
            return Double.NaN;
        }
        double sum = 0;
        for (int p = groupStart(col, pos); p <= groupEnd(col, pos); p++) {
            double v = gist(col, p);
            if (!isNull(v)) {
                sum += v;
            }
        }
        // For siblings 1, 3 and null the node with 3 gets 3 / 4 = 0.75; a zero sum gives 0.
        return sum == 0 ? 0 : value / sum;
    }
}
