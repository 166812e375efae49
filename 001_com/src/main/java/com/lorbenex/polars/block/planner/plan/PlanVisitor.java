/*
 * Double dispatch over plan nodes: process calls the node's accept, which calls back the one visit
 * method for its kind, passing the caller's context along and returning the visitor's result. A
 * subclass must implement all nineteen visit methods, so a new node kind means a new abstract
 * method here and a change to every visitor.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.optimizer.GroupReference;

/**
 * Visits each kind of plan node.
 */
public abstract class PlanVisitor<R, C> {

    /**
     * Visits node with no context.
     */
    public R process(PlanNode node) {
        // The context is null, so visitors reached this way must not rely on one.
        return process(node, null);
    }

    public R process(PlanNode node, C context) {
        // Which visit method runs is chosen by the node, not by this class.
        return node.accept(this, context);
    }

    public abstract R visitGroupReference(GroupReference groupReference, C context);

    public abstract R visitTableScan(TableScanNode tableScan, C context);

    public abstract R visitFilter(FilterNode filter, C context);

    public abstract R visitProject(ProjectNode project, C context);

    public abstract R visitLimit(LimitNode limit, C context);

    public abstract R visitSort(SortNode sort, C context);

    public abstract R visitOutput(OutputNode output, C context);

    public abstract R visitAggregate(AggregateNode aggregate, C context);

    public abstract R visitWindowBI(WindowBINode window, C context);

    public abstract R visitWindow(WindowNode window, C context);

    public abstract R visitUnion(UnionNode union, C context);

    public abstract R visitJoin(JoinNode join, C context);

    public abstract R visitUnnest(UnnestNode unnest, C context);

    public abstract R visitTopN(TopNNode topNNode, C context);

    public abstract R visitDataSource(DataSourceNode dataSourceNode, C context);

    public abstract R visitCache(CacheNode cacheNode, C context);

    public abstract R visitDestination(DestinationNode destinationNode, C context);

    public abstract R visitStatisticsWrite(StatisticWriterNode statisticWriter, C context);

    public abstract R visitRowRestrict(RowRestrictNode rowRestrictNode, C context);
}
