/*
 * Immutable row count and per-column statistics for a node's output, made only through Builder.
 * buildFrom seeds a builder with every field of another instance so a caller can override a few,
 * as adjustStatisticsByRowCount does with the row count and capped distinct counts. Reads never
 * return null on the built object: a missing column answers unknown(). The builder's own getter
 * does return null.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Estimated statistics of the rows a node produces: the row count and one statistic per column.
 */
public class Statistics {
    /**
     * A double, so estimates can be fractional. It is 0 when the builder never sets it.
     */
    private final double outputRowCount;
    private final Map<ColumnRefExpression, ColumnStatistic> columnStatistics;
    /**
     * Set when the row count comes from a table whose count may be stale.
     */
    private final boolean tableRowCountMayInaccurate;

    private Statistics(Builder builder) {
        this.outputRowCount = builder.outputRowCount;
        this.columnStatistics = ImmutableMap.copyOf(builder.columnStatistics);
        this.tableRowCountMayInaccurate = builder.tableRowCountMayInaccurate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder buildFrom(Statistics other) {
        return new Builder()
                .setOutputRowCount(other.outputRowCount)
                .setTableRowCountMayInaccurate(other.tableRowCountMayInaccurate)
                .addColumnStatistics(other.columnStatistics);
    }

    public double getOutputRowCount() {
        return outputRowCount;
    }

    public Map<ColumnRefExpression, ColumnStatistic> getColumnStatistics() {
        return columnStatistics;
    }

    /**
     * The unknown statistic for a column this has none for.
     */
    public ColumnStatistic getColumnStatistic(ColumnRefExpression ref) {
        // Lets callers such as computeGroupByStatistics test isUnknown without a null check.
        ColumnStatistic statistic = columnStatistics.get(ref);
        return statistic == null ? ColumnStatistic.unknown() : statistic;
    }

    public boolean isTableRowCountMayInaccurate() {
        return tableRowCountMayInaccurate;
    }

    /**
     * Estimated size in bytes of all rows: the row count times the average size of a row.
     */
    public double getComputeSize() {
        // Only columns present in the map add to the row size; a column without statistics adds
        // nothing. For example, 1000 rows with columns of average size 4 and 8 give 1000 × 12 =
        // 12000. An empty map gives 0.
        double rowSize = 0;
        for (ColumnStatistic statistic : columnStatistics.values()) {
            rowSize += statistic.getAverageRowSize();
        }
        return outputRowCount * rowSize;
    }

    @Override
    public String toString() {
        return "rows=" + outputRowCount + " " + columnStatistics;
    }

    /**
     * The row count defaults to 0 and the flag to false. A later put for the same column replaces
     * the earlier one.
     */
    public static class Builder {
        private double outputRowCount;
        private final Map<ColumnRefExpression, ColumnStatistic> columnStatistics = new HashMap<>();
        private boolean tableRowCountMayInaccurate;

        public Builder setOutputRowCount(double outputRowCount) {
            this.outputRowCount = outputRowCount;
            return this;
        }

        public Builder setTableRowCountMayInaccurate(boolean tableRowCountMayInaccurate) {
            this.tableRowCountMayInaccurate = tableRowCountMayInaccurate;
            return this;
        }

        public Builder addColumnStatistic(ColumnRefExpression ref, ColumnStatistic statistic) {
            // Replaces any statistic already held for ref, which is how copied statistics get
            // overridden after buildFrom.
            columnStatistics.put(ref, statistic);
            return this;
        }

        public Builder addColumnStatistics(Map<ColumnRefExpression, ColumnStatistic> statistics) {
            columnStatistics.putAll(statistics);
            return this;
        }

        /**
         * Takes over the statistics the other has for the given columns.
         */
        public Builder addColumnStatisticsFromOtherStatistic(Statistics other, ColumnRefSet columns) {
            // Columns in the set that other has no statistic for are not added. Ones it has
            // overwrite what this builder holds.
            other.columnStatistics.forEach((ref, statistic) -> {
                if (columns.contains(ref)) {
                    columnStatistics.put(ref, statistic);
                }
            });
            return this;
        }

        public Map<ColumnRefExpression, ColumnStatistic> getColumnStatistics() {
            return columnStatistics;
        }

        public ColumnStatistic getColumnStatistic(ColumnRefExpression ref) {
            // Null when absent, unlike Statistics.getColumnStatistic.
            return columnStatistics.get(ref);
        }

        public Statistics build() {
            return new Statistics(this);
        }
    }
}
