/*
 * Lets a visitor handle plan nodes in one place. Every visit method overridden here forwards to
 * the abstract visitPlan, so a subclass implements visitPlan for the common case and overrides
 * only the kinds it treats differently. Dispatch starts in a node's accept, which calls the visit
 * method for its own kind; for example, DestinationNode.accept calls visitDestination, which lands
 * in visitPlan unless overridden.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.optimizer.GroupReference;

/**
 * A plan visitor where every node kind falls back to visitPlan unless overridden.
 */
public abstract class InternalPlanVisitor<R, C> extends PlanVisitor<R, C> {

    /**
     * Receives every node whose kind a subclass has not overridden, with the same context that was
     * passed to accept; its result becomes the result of accept.
     */
    public abstract R visitPlan(PlanNode node, C context);

    @Override
    public R visitGroupReference(GroupReference groupReference, C context) {
        // Group references take the same fallback as every other kind here; a subclass that has to
        // tell them apart from real operators overrides this method.
        return visitPlan(groupReference, context);
    }

    @Override
    public R visitTableScan(TableScanNode tableScan, C context) {
        return visitPlan(tableScan, context);
    }

    @Override
    public R visitFilter(FilterNode filter, C context) {
        return visitPlan(filter, context);
    }

    @Override
    public R visitProject(ProjectNode project, C context) {
        return visitPlan(project, context);
    }

    @Override
    public R visitLimit(LimitNode limit, C context) {
        return visitPlan(limit, context);
    }

    @Override
    public R visitSort(SortNode sort, C context) {
        return visitPlan(sort, context);
    }

    @Override
    public R visitOutput(OutputNode output, C context) {
        return visitPlan(output, context);
    }

    @Override
    public R visitAggregate(AggregateNode aggregate, C context) {
        return visitPlan(aggregate, context);
    }

    @Override
    public R visitWindowBI(WindowBINode window, C context) {
        return visitPlan(window, context);
    }

    @Override
    public R visitWindow(WindowNode window, C context) {
        return visitPlan(window, context);
    }

    @Override
    public R visitUnion(UnionNode union, C context) {
        return visitPlan(union, context);
    }

    @Override
    public R visitJoin(JoinNode join, C context) {
        return visitPlan(join, context);
    }

    @Override
    public R visitUnnest(UnnestNode unnest, C context) {
        return visitPlan(unnest, context);
    }

    @Override
    public R visitTopN(TopNNode topNNode, C context) {
        return visitPlan(topNNode, context);
    }

    @Override
    public R visitDataSource(DataSourceNode dataSourceNode, C context) {
        return visitPlan(dataSourceNode, context);
    }

    @Override
    public R visitCache(CacheNode cacheNode, C context) {
        return visitPlan(cacheNode, context);
    }

    @Override
    public R visitDestination(DestinationNode destinationNode, C context) {
        return visitPlan(destinationNode, context);
    }

    /**
     * Method and class names differ here (visitStatisticsWrite for StatisticWriterNode), so an
     * override must use the method name exactly as written.
     */
    @Override
    public R visitStatisticsWrite(StatisticWriterNode statisticWriter, C context) {
        return visitPlan(statisticWriter, context);
    }

    @Override
    public R visitRowRestrict(RowRestrictNode rowRestrictNode, C context) {
        return visitPlan(rowRestrictNode, context);
    }
}
