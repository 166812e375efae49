package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;

import java.util.Map;

/**
 * Helpers that fit statistics to an estimated row count.
 */
public class StatisticsEstimateUtils {
    private StatisticsEstimateUtils() {
    }

    /**
     * Sets the row count; no column keeps more distinct values than there are rows.
     */
    public static Statistics adjustStatisticsByRowCount(Statistics statistics, double rowCount) {
        Statistics.Builder builder = Statistics.buildFrom(statistics).setOutputRowCount(rowCount);
        for (Map.Entry<ColumnRefExpression, ColumnStatistic> entry : statistics.getColumnStatistics().entrySet()) {
            ColumnStatistic columnStatistic = entry.getValue();
            if (!columnStatistic.isUnknown() && columnStatistic.getDistinctValuesCount() > rowCount) {
                builder.addColumnStatistic(entry.getKey(), ColumnStatistic.buildFrom(columnStatistic)
                        .setDistinctValuesCount(rowCount)
                        .build());
            }
        }
        return builder.build();
    }
}
