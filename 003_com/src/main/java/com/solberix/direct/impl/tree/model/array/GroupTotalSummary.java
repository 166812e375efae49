package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * Running total of the gist over the node's siblings, from the first sibling to the node.
 */
public class GroupTotalSummary extends AbstractTreeTableCalSummary {

    public GroupTotalSummary(TreeArrayInfo info, int expandSize) {
        super(info, expandSize);
    }

    @Override
    protected double calculate(int col, int pos) {
        double total = 0;
        for (int p = groupStart(col, pos); p <= pos; p++) {
            double value = gist(col, p);
            total += isNull(value) ? 0 : value;
        }
        return total;
    }
}
