/*
 * Finds the smallest gist among the row node and its siblings within a column node. Each row node
 * gets its own result, which getShowSummary keeps per cell until flush.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Smallest gist value among the row node and its siblings.
 */
public class GroupMinCrossSummary extends AbstractRowTableCalCrossSummary {

    public GroupMinCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        int start = groupStart(rowColumn, rowPos);
        // Inclusive sibling bounds; at row column 0 both are 0.
        int end = groupEnd(rowColumn, rowPos);
        double total = Double.NaN;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(rowColumn, p, colColumn, colPos);
            if (isNull(value)) {
                continue;
            }
            any = true;
            // The first non-null value seeds total, so siblings 5, 2 give 2, not 0.
            total = Double.isNaN(total) ? value : Math.min(total, value);
        }
        return any ? total : Double.NaN;
    }
}
