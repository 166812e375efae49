/*
 * Double-dispatch contract over plan nodes: each node's accept shown here calls one visit method,
 * passing itself, so an implementation handles each node kind by its static type without casts. T
 * is the result type and C a caller-supplied context passed to every call unchanged.
 */
package com.lorbenex.polars.model.planner;

/**
 * Adding a visit method forces every implementation, such as P2O and P2P, to add a matching
 * override, since none of these methods has a default.
 */
public interface PlanNodeVisitor<T, C> {
    T visitLimitedSortedBindableTableScanNode(LimitedSortedBindableTableScanNode node, C context);

    T visitDeleteNode(DeleteNode node, C context);

    T visitSortedBindableTableScanNode(SortedBindableTableScanNode node, C context);

    T visitLimitedBindableTableScanNode(LimitedBindableTableScanNode node, C context);

    T visitTableScanNode(TableScanNode node, C context);

    T visitBindableTableScanNode(BindableTableScanNode node, C context);

    T visitSortedTableScanNode(SortedTableScanNode node, C context);

    T visitUnionAllNode(UnionAllNode node, C context);

    T visitFilteredTableScanNode(FilteredTableScanNode node, C context);

    T visitSemiJoinNode(SemiJoinNode node, C context);

    T visitSimpleUpdateNode(SimpleUpdateNode node, C context);

    T visitLimitNode(LimitNode node, C context);

    T visitUpdateNode(UpdateNode node, C context);

    T visitFilterNode(FilterNode node, C context);

    T visitJoinNode(JoinNode node, C context);

    T visitValuesNode(ValuesNode node, C context);

    /**
     * Implementations decide whether to visit a node's input themselves; P2O converts the
     * project's input first.
     */
    T visitProjectNode(ProjectNode node, C context);

    T visitThetaJoinNode(ThetaJoinNode node, C context);

    T visitSimpleInsertNode(SimpleInsertNode node, C context);

    T visitProjectedTableScanNode(ProjectedTableScanNode node, C context);

    T visitInsertNode(InsertNode node, C context);

    T visitSortNode(SortNode node, C context);

    T visitSimpleDeleteNode(SimpleDeleteNode node, C context);

    T visitAggregateNode(AggregateNode node, C context);
}
