/*
 * Estimates how a filter predicate or an equi-join clause changes a Statistics object. For a
 * predicate, the statistics are converted to the block-level PlanNodeStatsEstimate form, with each
 * column reference renamed to a VariableReferenceExpression of the same name and type. The shared
 * FilterStatsCalculator then runs on them, and the result is converted back through the
 * ExpressionMapping filled during the first conversion. For an equi-join clause, selectivity comes
 * from the larger distinct-value count of the two sides, and null fractions apply unless the
 * clause is null-safe. Both columns then receive the intersection of their value ranges.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.block.planner.cost.FilterStatsCalculator;
import com.lorbenex.polars.block.planner.cost.PlanNodeStatsEstimate;
import com.lorbenex.polars.block.planner.cost.ScalarStatsCalculator;
import com.lorbenex.polars.block.planner.cost.StatsNormalizer;
import com.lorbenex.polars.block.planner.cost.VariableStatsEstimate;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinClauseKind;
import com.lorbenex.polars.mpp.planner.node.transform.ExpressionMapping;

public class PredicateStatisticsCalculator {
    /**
     * Built once and reused by every predicate estimate.
     */
    private static final FilterStatsCalculator FILTER_STATS_CALCULATOR = new FilterStatsCalculator(new ScalarStatsCalculator(), new StatsNormalizer());

    /**
     * A null predicate returns the input object itself. When the filter calculator cannot
     * determine an output row count, a fixed selectivity of 0.25 is used, e.g. 1000 input rows
     * give 250, and StatisticsEstimateUtils rescales the column statistics to that count.
     */
    public static Statistics statisticsCalculate(RowExpression predicate, Statistics statistics) {
        if (null == predicate) {
            return statistics;
        }
        // The forward conversion fills this mapping and the reverse one reads it, so the same
        // instance must be passed to both.
        ExpressionMapping expressionMapping = new ExpressionMapping();
        PlanNodeStatsEstimate filterStats = FILTER_STATS_CALCULATOR.filterStats(trans(statistics, expressionMapping), predicate);
        if (filterStats.isOutputRowCountUnknown()) {
            double outputRowCount = statistics.getOutputRowCount() * 0.25;
            return StatisticsEstimateUtils.adjustStatisticsByRowCount(Statistics.buildFrom(statistics).setOutputRowCount(outputRowCount).build(), outputRowCount);
        } else {
            // Each variable in the filter result is looked up in the mapping to recover its
            // original column reference.
            return trans(filterStats, expressionMapping);
        }
    }

    public static Statistics statisticsCalculate(EqualJoinClause eqClause, Statistics statistics) {
        // Both sides of the clause are looked up in the same incoming statistics, which therefore
        // must already hold columns from both join inputs.
        ColumnStatistic leftStat = statistics.getColumnStatistic(eqClause.getLeft());
        ColumnStatistic rightStat = statistics.getColumnStatistic(eqClause.getRight());
        // A column that may hold NaN gets an unbounded range from negative to positive infinity,
        // so its recorded min and max do not narrow the range intersection computed later.
        if (leftStat.hasNaNValue()) {
            leftStat = ColumnStatistic.buildFrom(leftStat)
                    .setMaxValue(Double.POSITIVE_INFINITY)
                    .setMinValue(Double.NEGATIVE_INFINITY)
                    .build();
        }
        if (rightStat.hasNaNValue()) {
            rightStat = ColumnStatistic.buildFrom(rightStat)
                    .setMaxValue(Double.POSITIVE_INFINITY)
                    .setMinValue(Double.NEGATIVE_INFINITY)
                    .build();
        }
        // Clauses of kind IS_NOT_DISTINCT_FROM treat two nulls as equal, so they are estimated
        // with null rows kept.
        return estimateColumnEqualToColumn(eqClause.getLeft(), leftStat, eqClause.getRight(), rightStat, statistics, eqClause.getJoinClauseKind() == JoinClauseKind.IS_NOT_DISTINCT_FROM);
    }

    private static Statistics estimateColumnEqualToColumn(RowExpression leftColumn, ColumnStatistic leftColumnStatistic,
                                                          RowExpression rightColumn, ColumnStatistic rightColumnStatistic,
                                                          Statistics statistics, boolean isEqualForNull) {
        double leftDistinctValuesCount = leftColumnStatistic.getDistinctValuesCount();
        double rightDistinctValuesCount = rightColumnStatistic.getDistinctValuesCount();
        // The floor of 1.0 keeps a zero or fractional distinct count from causing a division by
        // zero or a selectivity above 1, e.g. counts of 0 and 0.5 give a selectivity of exactly 1.
        double selectivity = (1 / Math.max(1.0, Math.max(leftDistinctValuesCount, rightDistinctValuesCount)));

        // Example: 10,000 rows, distinct counts 100 and 50, and null fractions 0.1 and 0.2 give
        // 10,000 × 0.01 × 0.9 × 0.8 = 72 rows for plain equality, or 100 rows when null-safe.
        double rowCount = statistics.getOutputRowCount() * selectivity * (isEqualForNull ? 1 : (1 - leftColumnStatistic.getNullsFraction()) * (1 - rightColumnStatistic.getNullsFraction()));

        // range intersection
        StatisticRangeValues intersect = StatisticRangeValues.from(leftColumnStatistic).intersect(StatisticRangeValues.from(rightColumnStatistic));
        // Both sides share one builder for the intersected range and distinct count; only the
        // average row size and, for null-safe clauses, the nulls fraction differ per side.
        ColumnStatistic.Builder newEstimateColumnStatistics = ColumnStatistic.builder()
                .setMaxValue(intersect.getHigh())
                .setMinValue(intersect.getLow())
                .setDistinctValuesCount(intersect.getDistinctValues());

        ColumnStatistic newLeftStatistic;
        ColumnStatistic newRightStatistic;
        if (!isEqualForNull) {
            // Plain equality removes null rows, so both output columns get a nulls fraction of 0.
            newEstimateColumnStatistics.setNullsFraction(0.0);
            newLeftStatistic = newEstimateColumnStatistics.setAverageRowSize(leftColumnStatistic.getAverageRowSize()).build();
            newRightStatistic = newEstimateColumnStatistics.setAverageRowSize(rightColumnStatistic.getAverageRowSize()).build();
        } else {
            // Null-safe matching keeps nulls, so each side keeps its own nulls fraction.
            newLeftStatistic = newEstimateColumnStatistics.setAverageRowSize(leftColumnStatistic.getAverageRowSize()).setNullsFraction(leftColumnStatistic.getNullsFraction()).build();
            newRightStatistic = newEstimateColumnStatistics.setAverageRowSize(rightColumnStatistic.getAverageRowSize()).setNullsFraction(rightColumnStatistic.getNullsFraction()).build();
        }

        Statistics.Builder builder = Statistics.buildFrom(statistics);
        // Only plain column references are written back; a side that is any other expression keeps
        // the entry it had in the input statistics.
        if (leftColumn instanceof ColumnRefExpression) {
            builder.addColumnStatistic((ColumnRefExpression) leftColumn, newLeftStatistic);
        }

        if (rightColumn instanceof ColumnRefExpression) {
            builder.addColumnStatistic((ColumnRefExpression) rightColumn, newRightStatistic);
        }
        // The join's row count replaces the input count; every other column comes from
        // buildFrom(statistics).
        builder.setOutputRowCount(rowCount);
        return builder.build();
    }

    /**
     * Confidence is the inverse of the may-be-inaccurate flag. Each column is registered in the
     * mapping under a new variable of the same name and type so the result can be mapped back.
     */
    private static PlanNodeStatsEstimate trans(Statistics statistics, ExpressionMapping mapping) {
        PlanNodeStatsEstimate.Builder builder = PlanNodeStatsEstimate.builder()
                .setOutputRowCount(statistics.getOutputRowCount())
                .setTotalSize(statistics.getComputeSize())
                .setConfident(!statistics.isTableRowCountMayInaccurate());
        statistics.getColumnStatistics().forEach((k, v) -> {
            VariableReferenceExpression var = new VariableReferenceExpression(k.getName(), k.getType());
            builder.addVariableStatistics(var, trans(v));
            mapping.put(var, k);
        });
        return builder.build();
    }

    private static VariableStatsEstimate trans(ColumnStatistic colStat) {
        return VariableStatsEstimate.builder()
                .setNullsFraction(colStat.getNullsFraction())
                .setDistinctValuesCount(colStat.getDistinctValuesCount())
                .setAverageRowSize(colStat.getAverageRowSize())
                .setHighValue(colStat.getMaxValue())
                .setLowValue(colStat.getMinValue())
                .build();
    }

    /**
     * In the reverse direction, the may-be-inaccurate flag is the inverse of confidence, and each
     * variable's key is whatever column reference the mapping holds for it.
     */
    private static Statistics trans(PlanNodeStatsEstimate estimate, ExpressionMapping mapping) {
        Statistics.Builder builder = Statistics.builder()
                .setOutputRowCount(estimate.getOutputRowCount())
                .setTableRowCountMayInaccurate(!estimate.isConfident());
        estimate.getVariableStatistics().forEach((k, v) -> builder.addColumnStatistic(mapping.get(k), trans(v)));
        return builder.build();
    }

    private static ColumnStatistic trans(VariableStatsEstimate estimate) {
        return ColumnStatistic.builder()
                .setNullsFraction(estimate.getNullsFraction())
                .setDistinctValuesCount(estimate.getDistinctValuesCount())
                .setAverageRowSize(estimate.getAverageRowSize())
                .setMaxValue(estimate.getHighValue())
                .setMinValue(estimate.getLowValue())
                .build();
    }
}
