/*
 * Finds the smallest gist over every node of one row tree column within a column node, and gives
 * it to each row node of that column. The work goes through columnValue, so the scan runs once per
 * row column and column node until flush.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Smallest gist value among the row nodes of the row column, within the column node.
 */
public class AllMinCrossSummary extends AbstractRowTableCalCrossSummary {

    public AllMinCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        return columnValue(rowColumn, colColumn, colPos, () -> total(rowColumn, colColumn, colPos));
    }

    private double total(int rowColumn, int colColumn, int colPos) {
        int start = 0;
        int end = columnSize(rowColumn) - 1;
        double total = Double.NaN;
        boolean any = false;
        for (int p = start; p <= end; p++) {
            double value = gist(rowColumn, p, colColumn, colPos);
            if (isNull(value)) {
                continue;
            }
            any = true;
            // The first non-null value seeds total, so an all-positive column such as 3, 7 gives
            // 3, not 0.
            total = Double.isNaN(total) ? value : Math.min(total, value);
        }
        return any ? total : Double.NaN;
    }
}
