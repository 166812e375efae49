/*
 * Averages the gist over the row node and its siblings within a column node. Each row node gets
 * its own result, which getShowSummary keeps per cell until flush.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Average of the gist over the row node and its siblings that have a value.
 */
public class GroupAvgCrossSummary extends AbstractRowTableCalCrossSummary {

    public GroupAvgCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        int start = groupStart(rowColumn, rowPos);
        // Inclusive bounds of the sibling run; at row column 0 both are 0, the root alone.
        int end = groupEnd(rowColumn, rowPos);
        double total = 0;
        int count = 0;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(rowColumn, p, colColumn, colPos);
            if (isNull(value)) {
                continue;
            }
            any = true;
            total += value;
            count++;
        }
        // Null siblings are left out of the count: 6, null, 9 gives 15 / 2 = 7.5, and no values
        // give NaN.
        return any ? total / count : Double.NaN;
    }
}
