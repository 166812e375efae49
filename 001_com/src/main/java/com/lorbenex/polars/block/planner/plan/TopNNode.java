/*
 * Plan node for a sort followed by a row limit over one source. It holds the sort schemas and a
 * row count n, and its outputs are the source's outputs unchanged. It can be rebuilt over a new
 * child, compared by value and visited. Encoding it always throws, so a plan that still holds this
 * node cannot be encoded.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.List;
import java.util.Objects;

/**
 * The first n source rows in the order of the sort schemas: a sort followed by a limit. It is
 * made by the optimizer and has no encoded form.
 */
public class TopNNode extends SingleSourceNode {
    private final List<SortSchema> sortSchemas;
    private final int n;

    public TopNNode(PlanNodeId id, PlanNode source, List<SortSchema> sortSchemas, int n) {
        super(id, source);
        // n of zero is allowed and keeps no rows. A negative n is rejected before any field is
        // set.
        Preconditions.checkArgument(n >= 0, "n must not be negative: " + n);
        // A null list fails here with the message "sortSchemas is null" rather than later in use.
        this.sortSchemas = ImmutableList.copyOf(Objects.requireNonNull(sortSchemas, "sortSchemas is null"));
        this.n = n;
    }

    public List<SortSchema> getSortSchemas() {
        return sortSchemas;
    }

    public int getN() {
        return n;
    }

    /**
     * Returns the same value as getN().
     */
    public int getCount() {
        return n;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.TOP_N;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        // Sorting and limiting only reorder and drop rows, so the columns are exactly the
        // source's.
        return source.getOutputVariables();
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // Exactly one new child is accepted. The id, sort schemas and n carry over unchanged.
        return new TopNNode(getId(), newChildren.get(0), sortSchemas, n);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        throw new UnsupportedOperationException("TopNNode has no encoded form; encode the plan before optimizing it");
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitTopN(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TopNNode that = (TopNNode) o;
        // The plan node id is not compared, so two nodes over equal sources with the same schemas
        // and n are equal even with different ids. hashCode uses the same three fields.
        return n == that.n && Objects.equals(source, that.source) && Objects.equals(sortSchemas, that.sortSchemas);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, sortSchemas, n);
    }

    @Override
    public String toString() {
        return "TopNNode [n: " + n + "] " + sortSchemas;
    }
}
