/*
 * Gives each node the largest gist value among the node and its siblings, ignoring null and
 * illegal values.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Largest gist value among the node and its siblings.
 */
public class GroupMaxSummary extends AbstractTreeTableCalSummary {

    public GroupMaxSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        int start = groupStart(col, pos);
        int end = groupEnd(col, pos);
        // NaN marks that no value has been seen yet; for siblings 2, null and 9 the result is 9.
        double total = Double.NaN;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(col, p);
            if (isNull(value)) {
                continue;
            }
            any = true;
            total = Double.isNaN(total) ? value : Math.max(total, value);
        }
        // A sibling group without any value gives NaN.
        return any ? total : Double.NaN;
    }
}
