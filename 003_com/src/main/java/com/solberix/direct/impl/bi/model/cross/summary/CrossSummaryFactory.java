/*
 * Builds each basic cross summary by pairing a column of the cross data model with a supplier of a
 * TotalOperation from TotalOperations. The factory methods differ only in the operation they
 * supply; the percentile method captures its percentile in the supplier. The summary finds a
 * cell's rows through CrossInfo's sorted entries. It walks the y groups of the row node and,
 * within each, binary searches for the x group range of the column node, feeding the value of each
 * matching row to the operation.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.direct.impl.executor.operation.TotalOperations;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the basic summaries of a cross table. A basic summary reads one column of the cross data
 * model and totals, with its operation, the rows that fall in both the row node's groups and the
 * column node's groups.
 */
public enum CrossSummaryFactory {
    /**
     * The single shared factory; it has no fields, so each call builds a new, independent summary.
     */
    INSTANCE;

    public CrossSummary getSumSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::sum);
    }

    public CrossSummary getAvgSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::avg);
    }

    public CrossSummary getMaxSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::max);
    }

    public CrossSummary getMinSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::min);
    }

    public CrossSummary getCountSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::count);
    }

    public CrossSummary getVarianceSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::variance);
    }

    public CrossSummary getMedianSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::median);
    }

    public CrossSummary getStandardDeviationSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property) {
        return new OperationCrossSummary(crossInfo, colOfDataModel, TotalOperations::standardDeviation);
    }

    public CrossSummary getPercentileSummary(CrossInfo crossInfo, int colOfDataModel, TargetProperty property, double percentile) {
        // The lambda builds a new operation on each get, every one with the same percentile.
        return new OperationCrossSummary(crossInfo, colOfDataModel, () -> TotalOperations.percentile(percentile));
    }

    /**
     * Totals the rows of a cell. A cell with a single row takes that row's value; a cell without
     * rows has no value (NaN). Values are cached per cell until flush.
     */
    private static class OperationCrossSummary implements CrossSummary {
        private final CrossInfo crossInfo;
        private final int colOfDataModel;
        /**
         * A supplier rather than one operation, because an operation gathers values between init
         * and getSummary; total takes a fresh one for each cell it computes.
         */
        private final Supplier<TotalOperation> operation;
        /**
         * Keyed by the whole cell, tree column and position on both axes; results, NaN included,
         * stay here until flush, so each cell is totalled at most once.
         */
        private final Map<Cell, Double> cache = new HashMap<>();

        OperationCrossSummary(CrossInfo crossInfo, int colOfDataModel, Supplier<TotalOperation> operation) {
            this.crossInfo = crossInfo;
            this.colOfDataModel = colOfDataModel;
            this.operation = operation;
        }

        /**
         * synchronized guards the HashMap, which computeIfAbsent changes on a miss.
         */
        @Override
        public synchronized double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
            return cache.computeIfAbsent(new Cell(xColumn, xPos, yColumn, yPos), c -> total(xColumn, xPos, yColumn, yPos));
        }

        private double total(int xColumn, int xPos, int yColumn, int yPos) {
            // A missing or empty model gives NaN before any tree lookup or entry search.
            if (crossInfo.getOriginDataModel() == null || crossInfo.getOriginDataModel().getRowSize() == 0) {
                return Double.NaN;
            }
            int yStart = crossInfo.getRowStart(yColumn, yPos);
            // getRowEnd is already exclusive, so the loop below runs from yStart to yEnd - 1.
            int yEnd = crossInfo.getRowEnd(yColumn, yPos);
            int xStart = crossInfo.getColStart(xColumn, xPos);
            // getColEnd gives the x group after the last one, so subtracting one makes xEnd
            // inclusive, which matches the at-most test of findColEnd.
            int xEnd = crossInfo.getColEnd(xColumn, xPos) - 1;
            TotalOperation op = operation.get();
            op.init();
            int count = 0;
            double single = Double.NaN;
            for (int y = yStart; y < yEnd; y++) {
                int min = crossInfo.offsetAt(y);
                // The entries of y group y run from offsetAt(y) to offsetAt(y + 1) - 1 in x group
                // order, which is what allows the binary searches below.
                int max = crossInfo.offsetAt(y + 1) - 1;
                int from = crossInfo.findColStart(min, max, xStart);
                // With x groups 0, 2, 2, 5 at entries 10 to 13 and a column node covering groups 1
                // to 4, from is 11 and to is 12; when no group falls in range, from is greater
                // than to and nothing is added.
                int to = crossInfo.findColEnd(min, max, xEnd);
                for (int entry = from; entry <= to; entry++) {
                    double value = crossInfo.getOriginDataModel().getDouble(crossInfo.rowIndexAt(entry), colOfDataModel);
                    op.add(value);
                    // single keeps the last value seen and is read only when count is 1.
                    single = value;
                    count++;
                }
            }
            if (count == 0) {
                return Double.NaN;
            }
            // With one row the result of the operation is never consulted; with more rows,
            // op.getSummary gives the total.
            return count == 1 ? single : op.getSummary();
        }

        @Override
        public synchronized void flush() {
            cache.clear();
        }
    }

    /**
     * Record equality over the four ints lets a cell serve as a cache key.
     */
    private record Cell(int xColumn, int xPos, int yColumn, int yPos) {
    }
}
