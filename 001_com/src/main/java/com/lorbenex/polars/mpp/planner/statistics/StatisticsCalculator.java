/*
 * Walks a plan tree as a visitor and derives a Statistics object for the root node of an
 * ExpressionContext, storing it back into that context. Table scans read statistics from Metadata.
 * Every other supported node builds its result from its children's statistics, which must already
 * be in the context. Each handler sets the context statistics and then passes the node to
 * StatisticCalculatorUtils.estimateStatistics. Filters, projections, limits, top-N, aggregations,
 * hash joins, outputs, single-row enforcement and logical CTE anchors are handled. Data sources,
 * windows, unions, exchanges, nest-loop joins, remote sources and the other CTE nodes throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.PredicateUtils;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.metadata.Metadata;
import com.lorbenex.polars.mpp.planner.ExpressionContext;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.base.ColumnRefFactory;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.RemoteSourceNode;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEAnchorNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEConsumeNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalCTEProduceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalDataSourceNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalUnionNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalWindowNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEAnchorNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEConsumeNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalCTEProduceNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalDataSourceNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalEnforceSingleRowNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalExchangeNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashAggregateNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalNestLoopJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalNoCTENode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalUnionNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalWindowNode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 统计信息计算器
 */
public class StatisticsCalculator extends BasicNodeVisitor<Void, ExpressionContext> {
    /**
     * The context whose root operator estimatorStats estimates; the same object is passed as the
     * visitor argument.
     */
    private final ExpressionContext expressionContext;
    /**
     * Supplies table statistics for logical and physical scans.
     */
    private final Metadata metadata;
    /**
     * Handed to each JoinStatisticCalculator created for a join.
     */
    private final ColumnRefFactory columnRefFactory;
    private final OptimizerContext optimizerContext;

    public StatisticsCalculator(ExpressionContext expressionContext,
                                Metadata metadata,
                                ColumnRefFactory columnRefFactory,
                                OptimizerContext optimizerContext) {
        this.expressionContext = expressionContext;
        this.metadata = metadata;
        this.columnRefFactory = columnRefFactory;
        this.optimizerContext = optimizerContext;
    }

    /**
     * Dispatches on the root operator's node type. Node types without support surface here as
     * UnsupportedOperationException.
     */
    public void estimatorStats() {
        expressionContext.getOp().accept(this, expressionContext);
    }

    @Override
    public Void visitLogicalDataSource(LogicalDataSourceNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitLogicalTableScan(LogicalTableScanNode node, ExpressionContext context) {
        // The table statistics are placed in the context before estimateStatistics runs, so it
        // works on the scanned columns.
        computeTableNode(metadata, node.getTable(), node.getRef2ColumnMap(), context);
        StatisticCalculatorUtils.estimateStatistics(node, context);
        return null;
    }

    @Override
    public Void visitLogicalCTEAnchor(LogicalCTEAnchorNode node, ExpressionContext context) {
        // The anchor takes the statistics of its child at index 1 as its own; the child at index 0
        // does not contribute to the estimate.
        context.setStatistics(context.getChildStatistics(1));
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    @Override
    public Void visitLogicalCTEConsume(LogicalCTEConsumeNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitLogicalCTEProduce(LogicalCTEProduceNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitLogicalFilter(LogicalFilterNode node, ExpressionContext context) {
        return computeFilterNode(node, context);
    }

    @Override
    public Void visitLogicalProject(LogicalProjectNode node, ExpressionContext context) {
        return computeProjectNode(context, node.getColumnRefMap());
    }

    @Override
    public Void visitLogicalLimit(LogicalLimitNode node, ExpressionContext context) {
        return computeLimitNode(context, node);
    }

    @Override
    public Void visitLogicalAggregation(LogicalAggregationNode node, ExpressionContext context) {
        return computeAggregateNode(node, context, node.getGroupKeys(), node.getAggCalls());
    }

    @Override
    public Void visitLogicalJoin(LogicalJoinNode node, ExpressionContext context) {
        return computeJoinNode(context, node.getJoinType(),
                node.getEqOnPredicate(), node.getNonEqOnPredicate());
    }

    @Override
    public Void visitLogicalWindow(LogicalWindowNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitLogicalTopN(LogicalTopNNode node, ExpressionContext context) {
        return computeTopNNode(context, node);
    }

    @Override
    public Void visitLogicalUnion(LogicalUnionNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitLogicalOutput(LogicalOutputNode node, ExpressionContext context) {
        return computeOutputNode(context, node.getOutputList());
    }

    @Override
    public Void visitPhysicalDataSource(PhysicalDataSourceNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalTableScan(PhysicalTableScanNode node, ExpressionContext context) {
        computeTableNode(metadata, node.getTable(), node.getRef2ColumnMap(), context);
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    @Override
    public Void visitPhysicalFilter(PhysicalFilterNode node, ExpressionContext context) {
        return computeFilterNode(node, context);
    }

    @Override
    public Void visitPhysicalProject(PhysicalProjectNode node, ExpressionContext context) {
        return computeProjectNode(context, node.getColumnRefMap());
    }

    @Override
    public Void visitPhysicalLimit(PhysicalLimitNode node, ExpressionContext context) {
        return computeLimitNode(context, node);
    }

    @Override
    public Void visitPhysicalCTEAnchor(PhysicalCTEAnchorNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalCTEConsume(PhysicalCTEConsumeNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalCTEProduce(PhysicalCTEProduceNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalNoCTE(PhysicalNoCTENode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalExchange(PhysicalExchangeNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalHashAggregate(PhysicalHashAggregateNode node, ExpressionContext context) {
        return computeAggregateNode(node, context, node.getGroupKeys(), node.getAggCalls());
    }

    @Override
    public Void visitPhysicalEnforceSingleRow(PhysicalEnforceSingleRowNode node, ExpressionContext context) {
        // Exactly one child is required; any other arity fails in Preconditions.checkState.
        Preconditions.checkState(context.arity() == 1);
        Statistics inputStatistics = context.getChildStatistics(0);
        Statistics.Builder builder = Statistics.builder();
        // Every column statistic of the child is kept, but the row count is forced to 1 whatever
        // the child reports.
        builder.addColumnStatistics(inputStatistics.getColumnStatistics());
        builder.setOutputRowCount(1);

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    @Override
    public Void visitPhysicalHashJoin(PhysicalHashJoinNode node, ExpressionContext context) {
        return computeJoinNode(context, node.getJoinType(),
                node.getEqOnPredicate(), node.getNonEqOnPredicate());
    }

    @Override
    public Void visitPhysicalNestLoopJoin(PhysicalNestLoopJoinNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalWindow(PhysicalWindowNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalTopN(PhysicalTopNNode node, ExpressionContext context) {
        return computeTopNNode(context, node);
    }

    @Override
    public Void visitPhysicalUnion(PhysicalUnionNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Void visitPhysicalOutput(PhysicalOutputNode node, ExpressionContext context) {
        return computeOutputNode(context, node.getOutputList());
    }

    @Override
    public Void visitRemoteSource(RemoteSourceNode node, ExpressionContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up table statistics by a SnapTableIdentity built from the table, restricted to the
     * columns in ref2ColMap, and replaces the context statistics with them.
     */
    private void computeTableNode(Metadata metadata, SnapTable table, Map<ColumnRefExpression, Column> ref2ColMap,
                                  ExpressionContext context) {
        Statistics statistics = metadata.getStatistics(SnapTableIdentity.create(table), ref2ColMap);
        context.setStatistics(statistics);
    }

    /**
     * Copies the child's columns and row count unchanged; this method applies no selectivity of
     * its own and passes the node on to estimateStatistics.
     */
    private Void computeFilterNode(BasicNode node, ExpressionContext context) {
        Statistics inputStatistics = context.getChildStatistics(0);
        Statistics.Builder builder = Statistics.builder();
        builder.addColumnStatistics(inputStatistics.getColumnStatistics());
        builder.setOutputRowCount(inputStatistics.getOutputRowCount());

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    /**
     * The result holds only the projected columns, so child columns not listed in columnRefMap are
     * dropped; the row count passes through from the single child.
     */
    private Void computeProjectNode(ExpressionContext context, Map<ColumnRefExpression, RowExpression> columnRefMap) {
        Preconditions.checkState(context.arity() == 1);
        Statistics.Builder builder = Statistics.builder();
        Statistics inputStatistics = context.getChildStatistics(0);
        builder.setOutputRowCount(inputStatistics.getOutputRowCount());
        // allBuilder starts with every child column and also receives each computed output. An
        // expression can therefore be evaluated against outputs computed earlier in the key-set
        // iteration order.
        Statistics.Builder allBuilder = Statistics.builder();
        allBuilder.addColumnStatistics(inputStatistics.getColumnStatistics());
        for (ColumnRefExpression requiredColumnRefOperator : columnRefMap.keySet()) {
            RowExpression mapOperator = columnRefMap.get(requiredColumnRefOperator);
            // The lookup statistics are rebuilt on every iteration so that the outputs added so
            // far are visible.
            ColumnStatistic outputStatistic = ExpressionStatisticCalculator.calculate(mapOperator, allBuilder.build());
            builder.addColumnStatistic(requiredColumnRefOperator, outputStatistic);
            allBuilder.addColumnStatistic(requiredColumnRefOperator, outputStatistic);
        }

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(context.getOp(), context);
    }

    /**
     * Keeps only the columns named in outputList, each taking the child's statistic for that
     * reference, and passes the row count through.
     */
    private Void computeOutputNode(ExpressionContext context, List<ColumnRefExpression> outputList) {
        Preconditions.checkState(context.arity() == 1);
        Statistics.Builder builder = Statistics.builder();
        Statistics inputStatistics = context.getChildStatistics(0);
        builder.setOutputRowCount(inputStatistics.getOutputRowCount());
        for (ColumnRefExpression ref : outputList) {
            builder.addColumnStatistic(ref, inputStatistics.getColumnStatistic(ref));
        }

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(context.getOp(), context);
    }

    private Void computeLimitNode(ExpressionContext context, BasicNode node) {
        Preconditions.checkState(context.arity() == 1);
        Statistics inputStatistics = context.getChildStatistics(0);
        Statistics.Builder builder = Statistics.builder();
        builder.addColumnStatistics(inputStatistics.getColumnStatistics());
        // The output row count is taken from the node's limit alone; the child's row count is not
        // consulted.
        builder.setOutputRowCount(node.getLimit());

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    /**
     * Columns and row count are copied from the child unchanged; no row bound from the node is
     * used in this method.
     */
    private Void computeTopNNode(ExpressionContext context, BasicNode node) {
        Preconditions.checkState(context.arity() == 1);
        Statistics.Builder builder = Statistics.builder();
        Statistics inputStatistics = context.getChildStatistics(0);
        builder.addColumnStatistics(inputStatistics.getColumnStatistics());
        builder.setOutputRowCount(inputStatistics.getOutputRowCount());

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    /**
     * Output columns are the group-by statistics that computeGroupByStatistics fills into
     * groupStatisticsMap, plus one statistic per aggregate call. Child columns that are neither
     * grouped nor aggregated are dropped.
     */
    private Void computeAggregateNode(BasicNode node, ExpressionContext context, List<ColumnRefExpression> groupBys,
                                      Map<ColumnRefExpression, AggregationCall> aggregations) {
        Preconditions.checkState(context.arity() == 1);
        Statistics.Builder builder = Statistics.builder();
        Statistics inputStatistics = context.getChildStatistics(0);

        Map<ColumnRefExpression, ColumnStatistic> groupStatisticsMap = new HashMap<>();
        double rowCount = StatisticCalculatorUtils.computeGroupByStatistics(groupBys, inputStatistics, groupStatisticsMap);
        builder.addColumnStatistics(groupStatisticsMap);
        // The estimated group count is capped at the input row count, e.g. 5,000 estimated groups
        // over 1,000 input rows give 1,000.
        rowCount = Math.min(inputStatistics.getOutputRowCount(), rowCount);
        builder.setOutputRowCount(rowCount);

        // Update the statistics of the aggregate column
        double estimateCount = rowCount;
        // Each aggregate's statistic is derived from the child statistics together with the capped
        // row count, not the child's own row count.
        aggregations.forEach((key, value) ->
                builder.addColumnStatistic(key, ExpressionStatisticCalculator.calculate(value, inputStatistics, estimateCount)));

        context.setStatistics(builder.build());
        return StatisticCalculatorUtils.estimateStatistics(node, context);
    }

    private Void computeJoinNode(ExpressionContext context, JoinType joinType,
                                 List<EqualJoinClause> eqOnPredicate,
                                 Optional<RowExpression> nonEqOnPredicate) {
        // Exactly two children are required: the left input at index 0 and the right at index 1.
        Preconditions.checkState(context.arity() == 2);

        Statistics leftStatistics = context.getChildStatistics(0);
        Statistics rightStatistics = context.getChildStatistics(1);

        Statistics.Builder crossBuilder = Statistics.builder();
        // The cross-product statistics hold each child's statistics limited to that child's output
        // columns.
        crossBuilder.addColumnStatisticsFromOtherStatistic(leftStatistics, context.getChildOutputColumns(0));
        crossBuilder.addColumnStatisticsFromOtherStatistic(rightStatistics, context.getChildOutputColumns(1));

        double leftRowCount = leftStatistics.getOutputRowCount();
        double rightRowCount = rightStatistics.getOutputRowCount();
        // multiplyRowCount combines the two child row counts into the row count of the unfiltered
        // cross product, which JoinStatisticCalculator receives as a starting point.
        double crossRowCount = StatisticCalculatorUtils.multiplyRowCount(leftRowCount, rightRowCount);
        crossBuilder.setOutputRowCount(crossRowCount);

        // PredicateUtils.decodeConjunctions splits the optional non-equality condition into a
        // list; an absent condition becomes an empty list.
        List<RowExpression> nonEqOnPredicates = nonEqOnPredicate.map(PredicateUtils::decodeConjunctions).orElseGet(Lists::newArrayList);
        // A new JoinStatisticCalculator is created per join and receives the join type, the
        // equality clauses, the other conditions, both children's statistics and the cross-product
        // estimate; its result becomes the node's statistics.
        Statistics statistics = new JoinStatisticCalculator(context, columnRefFactory)
                .calculator(joinType, eqOnPredicate, nonEqOnPredicates, leftStatistics, rightStatistics, crossBuilder.build());
        context.setStatistics(statistics);
        return StatisticCalculatorUtils.estimateStatistics(context.getOp(), context);
    }

}
