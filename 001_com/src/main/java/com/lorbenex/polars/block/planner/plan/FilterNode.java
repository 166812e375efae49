/*
 * Represents a plan step that keeps the source rows satisfying a predicate, optionally up to a row
 * limit, and passes the source's output columns through unchanged. The two constructors differ
 * only in the limit, which is empty by default. replaceChildren keeps both predicate and limit.
 * encode writes a version 1 filter proto inside a wrapper tagged FILTER_NODE.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.FilterNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * Keeps the source rows for which the predicate is true. With a limit, at most that many rows are
 * kept.
 */
public class FilterNode extends SingleSourceNode {
    private final RowExpression predicate;
    /**
     * Empty means no limit. The encoded form turns empty into -1 and keeps a present value as is,
     * so a limit of 100 encodes as 100.
     */
    private final OptionalInt limit;

    public FilterNode(PlanNodeId id, PlanNode source, RowExpression predicate) {
        this(id, source, predicate, OptionalInt.empty());
    }

    public FilterNode(PlanNodeId id, PlanNode source, RowExpression predicate, OptionalInt limit) {
        super(id, source);
        this.predicate = Objects.requireNonNull(predicate, "predicate is null");
        // Both the predicate and the limit object must be non-null; pass OptionalInt.empty for no
        // limit.
        this.limit = Objects.requireNonNull(limit, "limit is null");
    }

    public RowExpression getPredicate() {
        return predicate;
    }

    public OptionalInt getLimit() {
        return limit;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.FILTER;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return source.getOutputVariables();
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        // Exactly one new child is accepted.
        Preconditions.checkArgument(newChildren.size() == 1);
        return new FilterNode(getId(), newChildren.get(0), predicate, limit);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // The source is encoded through the same context this node received, so nested nodes are
        // written with one serialization state.
        FilterNodeProto proto = FilterNodeProto.newBuilder()
                .setId(getId().getId())
                .setPredict(RowExpressionEncodeUtil.rowExpression2Proto(predicate))
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                // -1 stands for no limit
                .setLimit(limit.isPresent() ? limit.getAsInt() : -1)
                .build();
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.FILTER_NODE)
                .setVersion(1)
                .setPlanNode(proto.toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitFilter(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterNode that = (FilterNode) o;
        // The node id is not part of equality; two filters are equal when their sources,
        // predicates and limits are.
        return Objects.equals(source, that.source) && Objects.equals(predicate, that.predicate) && Objects.equals(limit, that.limit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, predicate, limit);
    }

    @Override
    public String toString() {
        // The limit is printed only when present, for example FilterNode [predicate: x, limit: 10]
        // with a limit of 10.
        return "FilterNode [predicate: " + predicate + (limit.isPresent() ? ", limit: " + limit.getAsInt() : "") + "]";
    }
}
