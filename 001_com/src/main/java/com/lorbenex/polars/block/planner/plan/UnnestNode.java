/*
 * Plan node for unnesting array columns over a single source. It stores the columns to repeat, the
 * columns to expand and an optional ordinality variable. From these it computes its output list
 * once, in the constructor, giving array columns their element type. The same fields drive
 * replaceChildren, encode, equals and toString.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.UnnestNodeProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Expands the array columns into one row per element, repeating the replicate columns on each
 * row. The outputs are the replicate columns, the unnest columns (same names, element types) and
 * the ordinality column when there is one.
 */
public class UnnestNode extends SingleSourceNode {
    private final List<VariableReferenceExpression> replicateCols;
    private final List<VariableReferenceExpression> unnestCols;
    /**
     * Empty when no ordinality column was requested.
     */
    private final Optional<VariableReferenceExpression> ordinality;
    /**
     * Derived only from the three column fields, so it is rebuilt whenever the node is rebuilt.
     */
    private final ImmutableList<VariableReferenceExpression> outputs;

    public UnnestNode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> replicateCols, List<VariableReferenceExpression> unnestCols) {
        // Builds a node without an ordinality column.
        this(id, source, replicateCols, unnestCols, null);
    }

    public UnnestNode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> replicateCols,
                      List<VariableReferenceExpression> unnestCols, @Nullable VariableReferenceExpression ordinality) {
        super(id, source);
        this.replicateCols = ImmutableList.copyOf(Objects.requireNonNull(replicateCols, "replicateCols is null"));
        this.unnestCols = ImmutableList.copyOf(Objects.requireNonNull(unnestCols, "unnestCols is null"));
        // At least one column to expand is required; replicate columns may be empty.
        Preconditions.checkArgument(!this.unnestCols.isEmpty(), "unnestCols is empty");
        this.ordinality = Optional.ofNullable(ordinality);
        ImmutableList.Builder<VariableReferenceExpression> builder = ImmutableList.builder();
        builder.addAll(this.replicateCols);
        for (VariableReferenceExpression unnestCol : this.unnestCols) {
            DataType type = unnestCol.getType();
            // An array column is replaced by a variable with the same name and the array's element
            // type. Any other column is kept as it is. For example, replicate [id], unnest [tags:
            // array of string] and ordinality pos give the outputs [id, tags: string, pos].
            builder.add(type.isArray() ? new VariableReferenceExpression(unnestCol.getName(), type.getInnerDataType()) : unnestCol);
        }
        // The ordinality column, when present, always comes last.
        this.ordinality.ifPresent(builder::add);
        this.outputs = builder.build();
    }

    public List<VariableReferenceExpression> getReplicateCols() {
        return replicateCols;
    }

    public List<VariableReferenceExpression> getUnnestCols() {
        return unnestCols;
    }

    public Optional<VariableReferenceExpression> getOrdinality() {
        return ordinality;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.UNNEST;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // The Optional is turned back into a nullable value to reuse the public constructor, which
        // recomputes the outputs from the same columns.
        return new UnnestNode(getId(), newChildren.get(0), replicateCols, unnestCols, ordinality.orElse(null));
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        UnnestNodeProto.Builder builder = UnnestNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .addAllReplicateCols(replicateCols.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .addAllUnnestCols(unnestCols.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                .setWithOrdinality(ordinality.isPresent());
        // Written only when an ordinality variable exists.
        ordinality.ifPresent(variable -> builder.setOrdinality(RowExpressionEncodeUtil.variableReference2Proto(variable)));
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.UNNEST_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitUnnest(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnnestNode that = (UnnestNode) o;
        // The outputs are left out because they follow from the compared fields. The id is also
        // not compared.
        return Objects.equals(source, that.source) && Objects.equals(replicateCols, that.replicateCols)
                && Objects.equals(unnestCols, that.unnestCols) && Objects.equals(ordinality, that.ordinality);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, replicateCols, unnestCols, ordinality);
    }

    @Override
    public String toString() {
        return "UnnestNode [replicate: " + replicateCols + ", unnest: " + unnestCols + "] outputs=" + outputs;
    }
}
