/*
 * Represents the root step of a query. It names the columns handed back, in order, and a per-block
 * row bound for the caller. Its outputs are its own list rather than the source's. convertProject
 * turns it into a projection so its columns can feed another plan. encode writes the id, source
 * and outputs as a version 1 output proto inside a wrapper tagged OUTPUT_NODE. The row bound
 * survives replaceChildren but is left out of equality, hashing and the encoded form.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.core.proto.OutputNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The root of a query: the columns handed to the caller, in order. maxRowsOfEachBlock bounds the
 * rows of each block handed out; it is not encoded.
 */
public class OutputNode extends SingleSourceNode {
    private final int maxRowsOfEachBlock;
    private final ImmutableList<VariableReferenceExpression> outputs;

    public OutputNode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> outputs) {
        // Without an explicit bound, blocks are limited only by Integer.MAX_VALUE rows, which in
        // effect means no limit.
        this(id, source, Integer.MAX_VALUE, outputs);
    }

    public OutputNode(PlanNodeId id, PlanNode source, int maxRowsOfEachBlock, List<VariableReferenceExpression> outputs) {
        super(id, source);
        // Zero and negative bounds are rejected; a bound of 0 fails with a message that shows the
        // 0.
        Preconditions.checkArgument(maxRowsOfEachBlock > 0, "maxRowsOfEachBlock must be positive: " + maxRowsOfEachBlock);
        this.maxRowsOfEachBlock = maxRowsOfEachBlock;
        // A null list fails here; the stored list is what getOutputVariables returns and what
        // encode writes.
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
    }

    public int getMaxRowsOfEachBlock() {
        return maxRowsOfEachBlock;
    }

    /**
     * The same outputs as an identity projection over the source, for use inside another plan.
     */
    public ProjectNode convertProject(PlanNodeId id) {
        // The projection keeps this node's source and outputs under the new id; the block bound is
        // not carried over.
        return new ProjectNode(id, source, Assignments.simple(outputs));
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.OUT_PUT;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // The rebuilt node keeps the block bound, even though equality ignores it.
        return new OutputNode(getId(), newChildren.get(0), maxRowsOfEachBlock, outputs);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        OutputNodeProto proto = OutputNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .build();
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.OUTPUT_NODE)
                .setVersion(1)
                .setPlanNode(proto.toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitOutput(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OutputNode that = (OutputNode) o;
        // Only source and outputs are compared, so two roots that differ in block bound or id are
        // equal.
        return Objects.equals(source, that.source) && Objects.equals(outputs, that.outputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, outputs);
    }

    @Override
    public String toString() {
        return "OutputNode outputs=" + outputs;
    }
}
