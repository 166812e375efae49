/*
 * A plan node over a single source that skips offset rows and then keeps at most limit rows, with
 * both values required to be non-negative. Outputs either default to the source's outputs at
 * construction or are given explicitly. replaceOutputVariables and replaceChildren rebuild the
 * node while keeping the id, offset and limit. encode writes a LimitNodeProto wrapped with kind
 * LIMIT_NODE and version 1.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.LimitNodeProto;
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

public class LimitNode
        extends SingleSourceNode {
    private final int limit;
    private final int offset;
    private final ImmutableList<VariableReferenceExpression> output;

    /**
     * Note the argument order: the four-argument form takes offset before limit. Here new
     * LimitNode(id, src, 10) means offset 0 and limit 10.
     */
    protected LimitNode(PlanNodeId id, PlanNode source, int limit) {
        this(id, source, 0, limit);
    }

    public LimitNode(PlanNodeId id, PlanNode source, int offset, int limit) {
        super(id, source);
        Preconditions.checkArgument(limit >= 0, "error, limit is: " + limit);
        Preconditions.checkArgument(offset >= 0, "error, offset is: " + offset);
        this.limit = limit;
        this.offset = offset;
        // Outputs are captured from the source once, so a later child replacement does not
        // re-derive them.
        output = source.getOutputVariables();
    }

    /**
     * The given output list is neither checked against the source's columns nor null-checked.
     */
    public LimitNode(PlanNodeId id, PlanNode source, int offset, int limit, ImmutableList<VariableReferenceExpression> output) {
        super(id, source);
        Preconditions.checkArgument(limit >= 0, "error, limit is: " + limit);
        Preconditions.checkArgument(offset >= 0, "error, offset is: " + offset);
        this.limit = limit;
        this.offset = offset;
        this.output = output;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return output;
    }

    public PlanNode replaceOutputVariables(ImmutableList<VariableReferenceExpression> output) {
        // Keeps the same id, source, offset and limit, and changes only the outputs.
        return new LimitNode(getId(), source, offset, limit, output);
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.LIMIT;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // The existing output list is kept instead of being read from the new child, so the new
        // child is expected to produce those variables.
        return new LimitNode(getId(), newChildren.get(0), offset, limit, output);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "LimitNode [limit: " + limit + ", offset: " + offset + "]" +
                " outputs=" + getOutputVariables();
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        LimitNodeProto.Builder limitProtoBuilder = LimitNodeProto.newBuilder();
        // Outputs are written explicitly rather than re-derived on decode, and the source is
        // encoded recursively through the same context.
        limitProtoBuilder.setId(getId().getId())
                .setLimit(limit)
                .setOffset(offset)
                .addAllOutputs(this.output.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context));
        PlanNodeWrapperProto resultProto = PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.LIMIT_NODE)
                .setVersion(1)
                .setPlanNode(limitProtoBuilder.build().toByteString())
                .build();

        return resultProto.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LimitNode limitNode = (LimitNode) o;
        // The id is not compared. Two limits are equal when their sources, limit, offset and
        // outputs match.
        return Objects.equals(getSources(), limitNode.getSources()) && limit == limitNode.limit && offset == limitNode.offset && Objects.equals(output, limitNode.output);
    }

    @Override
    public int hashCode() {
        // Outputs are left out of the hash, which stays consistent with equals because every
        // hashed value is also compared there.
        return Objects.hash(getSources(), limit, offset);
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitLimit(this, context);
    }
}
