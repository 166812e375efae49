/*
 * Gives each node the average of the gist over the node and its siblings, the children of the same
 * parent.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Average of the gist over the node and its siblings that have a value.
 */
public class GroupAvgSummary extends AbstractTreeTableCalSummary {

    public GroupAvgSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        // groupStart and groupEnd give the inclusive position range of the sibling group; in the
        // root column both are 0.
        int start = groupStart(col, pos);
        int end = groupEnd(col, pos);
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
        // For siblings 4, null and 8 the result is 12 / 2 = 6; a group without any value gives
        // NaN.
        return any ? total / count : Double.NaN;
    }
}
