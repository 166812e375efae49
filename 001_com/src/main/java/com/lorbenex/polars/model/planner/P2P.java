/*
 * Visitor meant to map one physical plan tree to another: each visit receives a node plus a
 * P2XContext and returns a PlanNode. Every visit method returns null whatever the node, so a call
 * such as root.accept(new P2P(), ctx) yields null rather than a tree, and callers must handle null
 * before using the result. Neither the node nor the context is read or changed.
 */
package com.lorbenex.polars.model.planner;

/**
 * 物理计划树到物理计划树的变换
 */
public class P2P implements PlanNodeVisitor<PlanNode, P2XContext> {
    /**
     * First in the visitor's declared order; like all methods below, it ignores its arguments and
     * returns null.
     */
    @Override
    public PlanNode visitLimitedSortedBindableTableScanNode(LimitedSortedBindableTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitDeleteNode(DeleteNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSortedBindableTableScanNode(SortedBindableTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitLimitedBindableTableScanNode(LimitedBindableTableScanNode node, P2XContext context) {
        return null;
    }

    /**
     * Scan leaves return null as well, and no method recurses, so the inputs of joins, filters or
     * projects are never visited.
     */
    @Override
    public PlanNode visitTableScanNode(TableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitBindableTableScanNode(BindableTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSortedTableScanNode(SortedTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitUnionAllNode(UnionAllNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitFilteredTableScanNode(FilteredTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSemiJoinNode(SemiJoinNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSimpleUpdateNode(SimpleUpdateNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitLimitNode(LimitNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitUpdateNode(UpdateNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitFilterNode(FilterNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitJoinNode(JoinNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitValuesNode(ValuesNode node, P2XContext context) {
        return null;
    }

    /**
     * A project node's input is not visited, so no child's visit method is reached from here.
     */
    @Override
    public PlanNode visitProjectNode(ProjectNode node, P2XContext context) {
        return null;
    }

    /**
     * The join's left and right children are left untouched, and null comes back for the join as a
     * whole.
     */
    @Override
    public PlanNode visitThetaJoinNode(ThetaJoinNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSimpleInsertNode(SimpleInsertNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitProjectedTableScanNode(ProjectedTableScanNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitInsertNode(InsertNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSortNode(SortNode node, P2XContext context) {
        return null;
    }

    @Override
    public PlanNode visitSimpleDeleteNode(SimpleDeleteNode node, P2XContext context) {
        return null;
    }

    /**
     * Aggregate, the last of the visit methods, also maps to null.
     */
    @Override
    public PlanNode visitAggregateNode(AggregateNode node, P2XContext context) {
        return null;
    }
}
