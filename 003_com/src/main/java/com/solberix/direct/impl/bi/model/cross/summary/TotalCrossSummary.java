/*
 * Builds, for each column node and row column, an array of running totals the first time any of
 * its cells is asked. Every later cell of that column is then served from the cache until flush
 * clears it.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import java.util.HashMap;
import java.util.Map;

/**
 * Running total of the gist down the row column in display order, across parent groups, within
 * the column node.
 */
public class TotalCrossSummary extends AbstractRowTableCalCrossSummary {

    private final Map<Long, double[]> totals = new HashMap<>();

    public TotalCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        // Row column 0 is read at position 0 only, so its total is just that node's own value.
        if (rowColumn == 0) {
            return own(0, 0, colColumn, colPos);
        }
        // Packs column column, row column and column position into one key: 1, 2 and 5 give
        // 0x0001000200000005.
        long key = ((long) colColumn << 48) ^ ((long) rowColumn << 32) ^ (colPos & 0xffffffffL);
        double[] column = totals.get(key);
        if (column == null) {
            column = new double[columnSize(rowColumn)];
            double total = 0;
            // Walks the column in display order, not position order; missing values add 0, so
            // gists 2, missing, 5 give 2, 2, 7.
            for (int p = rowTree().getFirstPos(rowColumn); p != -1; p = rowTree().getBelowPos(rowColumn, p)) {
                total += own(rowColumn, p, colColumn, colPos);
                column[p] = total;
            }
            totals.put(key, column);
        }
        return column[rowPos];
    }

    private double own(int rowColumn, int rowPos, int colColumn, int colPos) {
        double value = gist(rowColumn, rowPos, colColumn, colPos);
        return isNull(value) ? 0 : value;
    }

    @Override
    public void flush() {
        super.flush();
        // Dropping the cache makes the next call rebuild totals from the current gists.
        totals.clear();
    }
}
