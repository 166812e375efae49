/*
 * Sums the gist over the row node and its siblings within a column node. Each row node gets its
 * own result, which getShowSummary keeps per cell until flush.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Sum of the gist over the row node and its siblings, within the column node.
 */
public class GroupSumCrossSummary extends AbstractRowTableCalCrossSummary {

    public GroupSumCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        int start = groupStart(rowColumn, rowPos);
        // Inclusive sibling bounds; at row column 0 both are 0, the root alone.
        int end = groupEnd(rowColumn, rowPos);
        double total = 0;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(rowColumn, p, colColumn, colPos);
            if (isNull(value)) {
                continue;
            }
            any = true;
            total += value;
        }
        // Siblings that are all null give NaN, not 0; null, 4, 6 give 10.
        return any ? total : Double.NaN;
    }
}
