/*
 * Estimates a join's output statistics from the statistics of both inputs and of their cross
 * product. It first settles an inner-join row count: a fallback from input sizes when every
 * equality join column has unknown statistics, otherwise the cross-join row count scaled by the
 * combined selectivity of the equality predicates. It then adjusts the row count and nulls
 * fractions for the join type and maps each output column to available statistics. Finally it
 * applies the non-equality predicates through StatisticCalculatorUtils.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.ExpressionContext;
import com.lorbenex.polars.mpp.planner.base.ColumnRefFactory;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.mpp.planner.node.projection.ProjectionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.report.common.collect.Maps;
import com.lorbenex.polars.tools.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Estimates the output statistics of a join.
 */
public class JoinStatisticCalculator {

    /**
     * Its operator's output lists the join's output columns used in the final mapping step.
     */
    private final ExpressionContext context;

    /**
     * Resolves relation ids of columns and the nullable counterpart of an output column.
     */
    private final ColumnRefFactory columnRefFactory;

    public JoinStatisticCalculator(ExpressionContext context, ColumnRefFactory columnRefFactory) {
        this.context = context;
        this.columnRefFactory = columnRefFactory;
    }

    /**
     * crossJoinStats must hold statistics for every join column, since both equality sides are
     * looked up in it.
     */
    public Statistics calculator(JoinType joinType, List<EqualJoinClause> eqOnPredicates,
                                 List<RowExpression> nonEqOnPredicates, Statistics leftStatistics,
                                 Statistics rightStatistics, Statistics crossJoinStats) {
        double leftRowCount = leftStatistics.getOutputRowCount();
        double rightRowCount = rightStatistics.getOutputRowCount();

        // 1.Get join's inner rowCount, skip if couldn't estimate join column statistic
        double innerRowCount = -1;

        // The flag stays true only while every join column seen so far is unknown; the first known
        // column ends the loop. With no equality predicates it stays true.
        boolean hasUnknownColumnStatistics = true;
        for (EqualJoinClause eq : eqOnPredicates) {
            hasUnknownColumnStatistics = hasUnknownColumnStatistics &&
                    crossJoinStats.getColumnStatistic(eq.getLeft()).isUnknown();
            hasUnknownColumnStatistics = hasUnknownColumnStatistics &&
                    crossJoinStats.getColumnStatistic(eq.getRight()).isUnknown();
            if (!hasUnknownColumnStatistics) {
                break;
            }
        }
        if (hasUnknownColumnStatistics) {
            // The fallback takes the smaller input for anti joins and the larger one, at least 1,
            // otherwise; e.g. left 100 and right 500 gives 100 for anti and 500 for others.
            if (joinType.isAntiJoin()) {
                innerRowCount = Math.max(0, Math.min(leftRowCount, rightRowCount));
            } else {
                innerRowCount = Math.max(1, Math.max(leftRowCount, rightRowCount));
            }
        }

        Statistics innerJoinStats;
        if (innerRowCount == -1) {
            // Known join column statistics lead to the selectivity-based estimate over the cross
            // join.
            innerJoinStats = estimateInnerJoinStatistics(crossJoinStats, eqOnPredicates);
            innerRowCount = innerJoinStats.getOutputRowCount();
        } else {
            innerJoinStats = Statistics.buildFrom(crossJoinStats).setOutputRowCount(innerRowCount).build();
        }

        // With no equality predicates, the cross-join statistics are returned unchanged, skipping
        // the join-type adjustments, the output mapping and the non-equality predicates.
        if (eqOnPredicates.isEmpty()) {
            // For cross join and nest loop join
            Statistics.Builder joinStatsBuilder = Statistics.buildFrom(crossJoinStats);
            return joinStatsBuilder.build();
        }
        Statistics.Builder joinStatsBuilder;
        switch (joinType) {
            case INNER:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                break;
            case LEFT_OUTER:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                // A left outer join keeps at least every left row; e.g. inner 80 and left 100
                // gives 100, the 20 extra rows being null on the right side.
                joinStatsBuilder.setOutputRowCount(Math.max(innerRowCount, leftRowCount));
                computeNullFractionForOuterJoin(leftRowCount, innerRowCount, rightStatistics, joinStatsBuilder);
                break;
            case LEFT_SEMI:
                // A semi join cannot return more rows than its preserved side, so the statistics
                // are rescaled to the smaller count.
                joinStatsBuilder = Statistics.buildFrom(StatisticCalculatorUtils.
                        adjustStatisticsByRowCount(innerJoinStats, Math.min(leftRowCount, innerRowCount)));
                break;
            case RIGHT_SEMI:
                joinStatsBuilder = Statistics.buildFrom(StatisticCalculatorUtils.
                        adjustStatisticsByRowCount(innerJoinStats, Math.min(rightRowCount, innerRowCount)));
                break;
            case LEFT_ANTI:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                // Use 0.4 * rowCount as stats for not equal
                joinStatsBuilder.setOutputRowCount(Math.max(leftRowCount * 0.4, leftRowCount - innerRowCount));
                break;
            case RIGHT_OUTER:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                joinStatsBuilder.setOutputRowCount(Math.max(innerRowCount, rightRowCount));
                computeNullFractionForOuterJoin(rightRowCount, innerRowCount, leftStatistics, joinStatsBuilder);
                break;
            case RIGHT_ANTI:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                // Use 0.4 * rowCount as stats for not equal
                joinStatsBuilder.setOutputRowCount(Math.max(rightRowCount * 0.4, rightRowCount - innerRowCount));
                break;
            case FULL_OUTER:
                joinStatsBuilder = Statistics.buildFrom(innerJoinStats);
                // Full outer output is both inputs minus matched rows, at least 1, e.g. 100 + 50 -
                // 30 = 120.
                joinStatsBuilder.setOutputRowCount(Math.max(1, leftRowCount + rightRowCount - innerRowCount));
                // Columns of both sides get their nulls fraction recomputed against the combined
                // input row count.
                computeNullFractionForOuterJoin(leftRowCount + rightRowCount,
                        innerRowCount, leftStatistics, joinStatsBuilder);
                computeNullFractionForOuterJoin(leftRowCount + rightRowCount,
                        innerRowCount, rightStatistics, joinStatsBuilder);
                break;
            default:
                // Other join types are rejected by name.
                throw new RuntimeException("Not support join type : " + joinType.name());
        }

        // Output columns missing from the builder take the statistics of their nullable column refs
        Map<ColumnRefExpression, ColumnStatistic> replaceColumnStatistics = new HashMap<>();
        // An output column with no statistic must have its nullable counterpart present, or the
        // state check fails.
        for (ColumnRefExpression ref : context.getOp().getOutput().getColumnRefOperators(columnRefFactory)) {
            if (joinStatsBuilder.getColumnStatistics().containsKey(ref)) {
                replaceColumnStatistics.put(ref, joinStatsBuilder.getColumnStatistic(ref));
            } else {
                ColumnRefExpression innerRef = columnRefFactory.getNullableColumnRef(ref);
                Preconditions.checkState(joinStatsBuilder.getColumnStatistics().containsKey(innerRef));
                replaceColumnStatistics.put(ref, joinStatsBuilder.getColumnStatistic(innerRef));
            }
        }
        // Adding the mapped statistics gives every output column a statistic before the builder is
        // built.
        joinStatsBuilder.addColumnStatistics(replaceColumnStatistics);
        Statistics joinStats = joinStatsBuilder.build();
        // Non-equality predicates are applied last, to the row count already adjusted for the join
        // type.
        return StatisticCalculatorUtils.estimateStatistics(nonEqOnPredicates, joinStats);
    }

    /**
     * Estimate inner join statistics.
     */
    private Statistics estimateInnerJoinStatistics(Statistics statistics, List<EqualJoinClause> eqOnPredicates) {
        // Without equality predicates the cross-join statistics pass through unchanged.
        if (eqOnPredicates.isEmpty()) {
            return statistics;
        }

        return  Statistics.buildFrom(statistics)
                .setOutputRowCount(estimateInnerRowCountMiddleGround(statistics, eqOnPredicates)).build();
    }

    /**
     * Groups equality predicates by the pair of single relations they connect. Within a group,
     * selectivities are sorted from highest to lowest, and the one at index i is raised to 1/2^i
     * before multiplying. Example: 0.1 and 0.01 give 0.1 × 0.01^0.5 = 0.01, so 1e6 cross rows
     * become 1e4.
     */
    private double estimateInnerRowCountMiddleGround(Statistics statistics, List<EqualJoinClause> eqOnPredicates) {
        // key: table1 id , table2 id
        // value: List<EqualJoinClause, predicate selectivity>
        Map<Pair<Integer, Integer>, List<Pair<EqualJoinClause, Double>>> tablePairToPredicateWithSelectivity =
                Maps.newHashMap();

        // Selectivities of predicates that do not relate exactly two single tables
        List<Double> complexEqOnPredicatesSelectivity = Lists.newArrayList();

        // Starts at 1.0, so with no grouped or complex predicates the cross-join row count is
        // kept.
        double cumulativeSelectivity = 1.0;
        computeJoinOnPredicateSelectivityMap(tablePairToPredicateWithSelectivity, complexEqOnPredicatesSelectivity,
                eqOnPredicates, statistics);

        for (Map.Entry<Pair<Integer, Integer>, List<Pair<EqualJoinClause, Double>>> entry : tablePairToPredicateWithSelectivity.entrySet()) {
                // Sort binary predicate by selectivity
                // When multiple binary predicates are associated with the same two tables,
                // the selectivity is calculated using the middle ground selectivity.
                entry.getValue().sort((o1, o2) -> Double.compare(o2.getValue(), o1.getValue()));

                for (int index = 0; index < entry.getValue().size(); ++index) {
                    double selectivity = entry.getValue().get(index).getValue();
                    double sqrtNum = Math.pow(2, index);
                    cumulativeSelectivity *= Math.pow(selectivity, 1 / sqrtNum);
                }
            }

        // Multiple complex equal on predicates will use cumulative selectivity
        for (Double complexSelectivity : complexEqOnPredicatesSelectivity) {
            // Complex predicates multiply in at full strength, with no damping.
            cumulativeSelectivity *= complexSelectivity;
        }
        // The combined selectivity scales the cross-join row count.
        return cumulativeSelectivity * statistics.getOutputRowCount();
    }

    private void computeJoinOnPredicateSelectivityMap(Map<Pair<Integer, Integer>, List<Pair<EqualJoinClause, Double>>> tablePairToPredicateWithSelectivity,
                                                      List<Double> complexEqOnPredicatesSelectivity,
                                                      List<EqualJoinClause> eqOnPredicates, Statistics statistics) {
        for (EqualJoinClause predicateOperator : eqOnPredicates) {
            // The selectivity is computed for every predicate before it is classified.
            double selectivity = getPredicateSelectivity(predicateOperator, statistics);
            // Get two child table Id From predicate
            ColumnRefSet leftChildColumns = ProjectionUtils.getUsedColumns(predicateOperator.getLeft());
            ColumnRefSet rightChildColumns = ProjectionUtils.getUsedColumns(predicateOperator.getRight());
            // Relation ids of the columns each side uses decide whether the predicate links
            // exactly two single relations.
            Set<Integer> leftChildRelationIds = leftChildColumns.getStream().map(columnRefFactory::getRelationId).collect(Collectors.toSet());
            Set<Integer> rightChildRelationIds = rightChildColumns.getStream().map(columnRefFactory::getRelationId).collect(Collectors.toSet());
            // Support binary column predicate
            if (leftChildRelationIds.size() == 1 && rightChildRelationIds.size() == 1) {
                int leftChildRelationId = Lists.newArrayList(leftChildRelationIds).get(0);
                int rightChildRelationId = Lists.newArrayList(rightChildRelationIds).get(0);
                Pair<Integer, Integer> relationIdPair = new Pair<>(leftChildRelationId, rightChildRelationId);
                // The group list is created the first time a relation pair appears.
                if (!tablePairToPredicateWithSelectivity.containsKey(relationIdPair)) {
                    tablePairToPredicateWithSelectivity.put(relationIdPair, Lists.newArrayList());
                }

                tablePairToPredicateWithSelectivity.get(relationIdPair)
                        .add(new Pair<>(predicateOperator, selectivity));
            } else {
                // compute complex equal predicate selectivity
                complexEqOnPredicatesSelectivity.add(getPredicateSelectivity(predicateOperator, statistics));
            }
        }
    }

    private double getPredicateSelectivity(EqualJoinClause predicateOperator, Statistics statistics) {
        Statistics estimatedStatistics =
                PredicateStatisticsCalculator.statisticsCalculate(predicateOperator, statistics);
        // Selectivity is the ratio of rows kept by the predicate to input rows, e.g. 5e3 of 1e6
        // gives 0.005.
        return estimatedStatistics.getOutputRowCount() / statistics.getOutputRowCount();
    }

    private void computeNullFractionForOuterJoin(double outerTableRowCount, double innerJoinRowCount,
                                                 Statistics statistics, Statistics.Builder builder) {
        // Runs only when the outer side exceeds the inner join count. The extra rows are counted
        // as nulls for every column of the given statistics, and each column's entry in the
        // builder is replaced. Example: outer 100, inner 80, nulls fraction 0.1 gives (8 + 20) /
        // 100 = 0.28.
        if (outerTableRowCount > innerJoinRowCount) {
            double nullRowCount = outerTableRowCount - innerJoinRowCount;
            for (Map.Entry<ColumnRefExpression, ColumnStatistic> entry
                    : statistics.getColumnStatistics().entrySet()) {
                ColumnStatistic columnStatistic = entry.getValue();
                double columnNullCount = columnStatistic.getNullsFraction() * innerJoinRowCount;
                double newNullFraction = (columnNullCount + nullRowCount) / outerTableRowCount;
                builder.addColumnStatistic(entry.getKey(),
                        ColumnStatistic.buildFrom(columnStatistic).setNullsFraction(newNullFraction).build());
            }
        }
    }

}
