/*
 * Leaf node naming a snapshot and the variables read from it. It has no children, returns itself
 * from replaceChildren when given none, and refuses to be encoded.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A leaf that reads the outputs from a snapshot of a table. Plans read tables through a
 * DataSourceNode over a TableScanSource; this node has no encoded form.
 */
public class TableScanNode extends PlanNode {
    /**
     * Fields are package-private, so other classes in this package read them directly.
     */
    final SnapTable snapTable;
    final ImmutableList<VariableReferenceExpression> outputs;

    public TableScanNode(PlanNodeId id, SnapTable snapTable, List<VariableReferenceExpression> outputs) {
        super(id);
        // The snapshot is not null-checked; toString tolerates null, but getSnapTable may return
        // it.
        this.snapTable = snapTable;
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.TABLE_SCAN;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        return ImmutableList.of();
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.isEmpty(), "TableScanNode has no children");
        // Nothing to replace, so the same instance is returned; any non-empty list fails the
        // check.
        return this;
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // Encoding a plan that still holds this node fails here.
        throw new UnsupportedOperationException("TableScanNode has no encoded form");
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitTableScan(this, context);
    }

    @Override
    public String toString() {
        return "TableScanNode [" + (snapTable == null ? null : snapTable.name) + "] outputs=" + outputs;
    }
}
