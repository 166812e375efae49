/*
 * Turns plan nodes into BlockIterator operators by double dispatch: a node's accept calls the
 * matching visit method here, which returns the operator for that node. Only plain and bindable
 * table scans yield an operator, a TableScanOperator built from the scan statement's schema name,
 * snapshot table definition and projected columns. Every other node type throws
 * UnsupportedOperationException, so conversion succeeds only when the root itself is one of those
 * two scans. The P2XContext is passed along but never read.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.block.operator.TableScanOperator;
import com.lorbenex.polars.spi.data.BlockIterator;

/**
 * 用于将计划节点转换为算子
 */
@Deprecated
public class P2O implements PlanNodeVisitor<BlockIterator, P2XContext> {
    /**
     * Limited sorted scans are not converted; like most visits here it throws rather than
     * returning a partial operator.
     */
    @Override
    public BlockIterator visitLimitedSortedBindableTableScanNode(LimitedSortedBindableTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitDeleteNode(DeleteNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSortedBindableTableScanNode(SortedBindableTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitLimitedBindableTableScanNode(LimitedBindableTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * The operator receives only the projection's columns, so columns outside the statement's
     * projection never reach it; the limited, sorted and filtered scan variants do not share this
     * path.
     */
    @Override
    public BlockIterator visitTableScanNode(TableScanNode node, P2XContext context) {
        return new TableScanOperator(
                node.statement.getSchemaName(),
                node.statement.getSnapTableDef(),
                node.statement.getProjection().getColumns()
        );
    }

    /**
     * Built exactly as for a plain TableScanNode, so the bindable variant gets no operator of its
     * own and both read the same schema, table definition and columns.
     */
    @Override
    public BlockIterator visitBindableTableScanNode(BindableTableScanNode node, P2XContext context) {
        return new TableScanOperator(
                node.statement.getSchemaName(),
                node.statement.getSnapTableDef(),
                node.statement.getProjection().getColumns()
        );
    }

    @Override
    public BlockIterator visitSortedTableScanNode(SortedTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitUnionAllNode(UnionAllNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitFilteredTableScanNode(FilteredTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSemiJoinNode(SemiJoinNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSimpleUpdateNode(SimpleUpdateNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitLimitNode(LimitNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitUpdateNode(UpdateNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitFilterNode(FilterNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitJoinNode(JoinNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitValuesNode(ValuesNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * The input subtree is converted first, so an unsupported child throws its own
     * UnsupportedOperationException before this node's is reached.
     */
    @Override
    public BlockIterator visitProjectNode(ProjectNode node, P2XContext context) {
        BlockIterator source = node.getInput().accept(this, context);

        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitThetaJoinNode(ThetaJoinNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSimpleInsertNode(SimpleInsertNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitProjectedTableScanNode(ProjectedTableScanNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitInsertNode(InsertNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSortNode(SortNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockIterator visitSimpleDeleteNode(SimpleDeleteNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Aggregation is not turned into an operator either, so any plan rooted at an aggregate fails
     * at conversion time.
     */
    @Override
    public BlockIterator visitAggregateNode(AggregateNode node, P2XContext context) {
        throw new UnsupportedOperationException();
    }
}
