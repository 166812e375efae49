package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.ExpressionContext;
import com.lorbenex.polars.mpp.planner.node.BasicNode;

import java.util.List;
import java.util.Map;

/**
 * Steps shared by the statistics estimation of the different nodes.
 */
public class StatisticCalculatorUtils {
    private StatisticCalculatorUtils() {
    }

    /**
     * Applies what a node carries besides its own operation to the statistics in the context: the
     * delayed predicate, the pruned projection and the limit.
     */
    public static Void estimateStatistics(BasicNode node, ExpressionContext context) {
        Statistics statistics = context.getStatistics();
        if (node.getPredicate() != null) {
            statistics = PredicateStatisticsCalculator.statisticsCalculate(node.getPredicate(), statistics);
        }
        if (node.getProjection() != null) {
            Statistics.Builder builder = Statistics.builder()
                    .setOutputRowCount(statistics.getOutputRowCount())
                    .setTableRowCountMayInaccurate(statistics.isTableRowCountMayInaccurate());
            for (Map.Entry<ColumnRefExpression, RowExpression> entry : node.getProjection().entrySet()) {
                builder.addColumnStatistic(entry.getKey(), ExpressionStatisticCalculator.calculate(entry.getValue(), statistics));
            }
            statistics = builder.build();
        }
        if (node.hasLimit() && node.getLimit() < statistics.getOutputRowCount()) {
            statistics = adjustStatisticsByRowCount(statistics, node.getLimit());
        }
        context.setStatistics(statistics);
        return null;
    }

    /**
     * Applies the conjuncts one after the other.
     */
    public static Statistics estimateStatistics(List<RowExpression> predicates, Statistics statistics) {
        for (RowExpression predicate : predicates) {
            statistics = PredicateStatisticsCalculator.statisticsCalculate(predicate, statistics);
        }
        return statistics;
    }

    public static Statistics adjustStatisticsByRowCount(Statistics statistics, double rowCount) {
        return StatisticsEstimateUtils.adjustStatisticsByRowCount(statistics, rowCount);
    }

    /**
     * Puts the statistics of the group keys into the map and returns the estimated number of
     * groups: the product of the keys' distinct counts (a key with nulls has one group more), 1
     * without keys.
     */
    public static double computeGroupByStatistics(List<ColumnRefExpression> groupBys, Statistics inputStatistics,
                                                  Map<ColumnRefExpression, ColumnStatistic> groupStatisticsMap) {
        double rowCount = 1;
        for (ColumnRefExpression groupBy : groupBys) {
            ColumnStatistic statistic = inputStatistics.getColumnStatistic(groupBy);
            groupStatisticsMap.put(groupBy, statistic);
            if (statistic.isUnknown()) {
                return inputStatistics.getOutputRowCount();
            }
            double groups = statistic.getDistinctValuesCount() + (statistic.getNullsFraction() > 0 ? 1 : 0);
            rowCount = multiplyRowCount(rowCount, groups);
        }
        return rowCount;
    }

    /**
     * The product of both counts, at most Double.MAX_VALUE.
     */
    public static double multiplyRowCount(double left, double right) {
        double product = left * right;
        return Double.isInfinite(product) ? Double.MAX_VALUE : product;
    }
}
