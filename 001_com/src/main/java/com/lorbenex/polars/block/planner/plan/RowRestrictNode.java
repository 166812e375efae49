/*
 * Pass-through node carrying a row cap over a single source: its outputs are exactly the source's,
 * it keeps the cap across child replacement, and it refuses to be encoded, so a plan holding one
 * cannot be serialized.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Fails the query when more than rowRestrict rows come out of the source. Added by the native
 * planner and never encoded.
 */
public class RowRestrictNode extends SingleSourceNode {
    private final long rowRestrict;

    public RowRestrictNode(PlanNodeId id, PlanNode source, long rowRestrict) {
        super(id, source);
        // Zero is accepted; only negative caps fail the check.
        Preconditions.checkArgument(rowRestrict >= 0, "rowRestrict must not be negative: " + rowRestrict);
        this.rowRestrict = rowRestrict;
    }

    public long getRowRestrict() {
        return rowRestrict;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.ROW_RESTRICT;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        // Asked of the source on each call, so replacing the child changes the outputs too.
        return source.getOutputVariables();
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        return new RowRestrictNode(getId(), newChildren.get(0), rowRestrict);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // Any encoding of a plan that still holds this node stops here with this exception.
        throw new UnsupportedOperationException("RowRestrictNode has no encoded form");
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitRowRestrict(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RowRestrictNode that = (RowRestrictNode) o;
        // Compares cap and source but not the id, matching hashCode below.
        return rowRestrict == that.rowRestrict && Objects.equals(source, that.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, rowRestrict);
    }

    @Override
    public String toString() {
        return "RowRestrictNode [" + rowRestrict + "]";
    }
}
