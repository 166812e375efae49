package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Running total of the gist over the row node's siblings, from the first sibling to the node,
 * within the column node.
 */
public class GroupTotalCrossSummary extends AbstractRowTableCalCrossSummary {

    public GroupTotalCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        double total = 0;
        for (int p = groupStart(rowColumn, rowPos); p <= rowPos; p++) {
            double value = gist(rowColumn, p, colColumn, colPos);
            total += isNull(value) ? 0 : value;
        }
        return total;
    }
}
