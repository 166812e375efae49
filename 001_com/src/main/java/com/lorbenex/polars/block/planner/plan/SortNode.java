/*
 * Sort node: holds an ordered list of sort schemas and an output list that defaults to the
 * source's outputs, both kept as immutable lists. replaceChildren keeps id, schemas and outputs
 * and swaps only the source; encode writes the source recursively, each schema as its name and
 * order, and the outputs into a wrapper message.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.SortNodeProto;
import com.lorbenex.polars.core.proto.SortSchemaProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Orders the source rows by the sort schemas, the first one deciding first.
 */
public class SortNode extends SingleSourceNode {
    private final List<SortSchema> orderingSchemas;
    private final ImmutableList<VariableReferenceExpression> outputs;

    public SortNode(PlanNodeId id, PlanNode source, List<SortSchema> orderingSchemas) {
        // Outputs are read from the source at construction time; a later change of source through
        // replaceChildren keeps this captured list rather than re-reading it.
        this(id, source, orderingSchemas, source.getOutputVariables());
    }

    public SortNode(PlanNodeId id, PlanNode source, List<SortSchema> orderingSchemas, List<VariableReferenceExpression> outputs) {
        super(id, source);
        // A null list fails here rather than later during encoding or comparison.
        this.orderingSchemas = ImmutableList.copyOf(Objects.requireNonNull(orderingSchemas, "orderingSchemas is null"));
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
    }

    public List<SortSchema> getOrderingSchemas() {
        return orderingSchemas;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.SORT;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        return new SortNode(getId(), newChildren.get(0), orderingSchemas, outputs);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // Each sort order is written as the ordinal of its enum constant, so reordering the
        // constants of that enum changes what encoded plans mean; the schemas keep their list
        // order, which decides precedence.
        SortNodeProto proto = SortNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .addAllOrderSchemas(orderingSchemas.stream()
                        .map(schema -> SortSchemaProto.newBuilder()
                                .setName(schema.getName())
                                .setSortOrder(schema.getOrder().ordinal())
                                .build())
                        .collect(Collectors.toList()))
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .build();
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.SORT_NODE)
                .setVersion(1)
                .setPlanNode(proto.toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitSort(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SortNode that = (SortNode) o;
        // Unlike ProjectNode, outputs take part in equality, since they can be set apart from the
        // source's; the id is ignored.
        return Objects.equals(source, that.source) && Objects.equals(orderingSchemas, that.orderingSchemas) && Objects.equals(outputs, that.outputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, orderingSchemas, outputs);
    }

    @Override
    public String toString() {
        return "SortNode " + orderingSchemas + " outputs=" + outputs;
    }
}
