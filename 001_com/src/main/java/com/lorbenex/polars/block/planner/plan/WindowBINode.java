/*
 * Plan node for window functions over one source. It holds partition keys, sort schemas and an
 * insertion-ordered map from each result variable to its function call. By default its outputs are
 * the source columns followed by the call variables in map order, but a caller may pass its own
 * output list. encode writes every field, including each call's signature, arguments, order keys,
 * flags and optional filter, inside a version-3 wrapper.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.SortSchemaProto;
import com.lorbenex.polars.core.proto.WindowBIFunctionCallProto;
import com.lorbenex.polars.core.proto.WindowBINodeProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Window functions of the BI engine: each call is computed per partition of the grouping keys,
 * ordered by the sort schemas, and added as a column. By default the outputs are the source
 * outputs followed by the call variables.
 */
public class WindowBINode extends SingleSourceNode {
    final List<VariableReferenceExpression> groupingKeys;
    final List<SortSchema> sortSchemas;
    /**
     * Stored and returned as the same map instance, not a copy. Its insertion order fixes the
     * default output order and the encoding order.
     */
    final LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls;
    final ImmutableList<VariableReferenceExpression> outputs;

    public WindowBINode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas,
                        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        // For example, source columns (a, b) with calls {r: rank, s: sum} give the outputs (a, b,
        // r, s).
        this(id, source, groupingKeys, sortSchemas, functionCalls,
                ImmutableList.<VariableReferenceExpression>builder()
                        .addAll(source.getOutputVariables())
                        .addAll(functionCalls.keySet())
                        .build());
    }

    /**
     * Explicit outputs are not checked against the source's columns or the call variables.
     */
    public WindowBINode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas,
                        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls, List<VariableReferenceExpression> outputs) {
        super(id, source);
        this.groupingKeys = ImmutableList.copyOf(Objects.requireNonNull(groupingKeys, "groupingKeys is null"));
        this.sortSchemas = ImmutableList.copyOf(Objects.requireNonNull(sortSchemas, "sortSchemas is null"));
        this.functionCalls = Objects.requireNonNull(functionCalls, "functionCalls is null");
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
    }

    public List<VariableReferenceExpression> getGroupingKeys() {
        return groupingKeys;
    }

    public List<SortSchema> getSortSchemas() {
        return sortSchemas;
    }

    public LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> getFunctionCalls() {
        return functionCalls;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.WINDOW_BI;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // The new node shares this node's function-call map instance.
        return new WindowBINode(getId(), newChildren.get(0), groupingKeys, sortSchemas, functionCalls, outputs);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        WindowBINodeProto.Builder builder = WindowBINodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context));
        // The partition keys are written to the grouping-set field, in list order.
        groupingKeys.forEach(key -> builder.addGroupingSet(RowExpressionEncodeUtil.variableReference2Proto(key)));
        // These are the node-level sort schemas; each call's own order keys are written separately
        // in encodeCall.
        sortSchemas.forEach(schema -> builder.addOrderSchemas(sortSchemaProto(schema)));
        // keys and values are parallel lists, paired by index
        functionCalls.forEach((variable, call) -> {
            // A key is added to the key list and its call to the value list in the same iteration
            // step.
            builder.addFunctionCallsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            builder.addFunctionCallsValue(encodeCall(call));
        });
        // Outputs are written explicitly, so an output list passed by the caller survives
        // encoding.
        outputs.forEach(output -> builder.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        // version 3 carries order keys and the ignore-nulls, distinct and approximate flags
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.WINDOWBI_NODE)
                .setVersion(3)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    /**
     * Any schema passed here must be a SortSchema instance, since its name is read through a cast.
     */
    private static SortSchemaProto sortSchemaProto(SortSchemaBase schema) {
        return SortSchemaProto.newBuilder()
                .setName(((SortSchema) schema).getName())
                .setSortOrder(schema.getOrder().ordinal())
                .build();
    }

    private static WindowBIFunctionCallProto encodeCall(WindowBIFunctionCall call) {
        WindowBIFunctionSignature signature = call.getSignature();
        WindowBIFunctionCallProto.Builder builder = WindowBIFunctionCallProto.newBuilder()
                .setAlias(call.getAlias())
                .setWindowFunKind(signature.getWindowBIFunction().ordinal())
                .setReturnType(RowExpressionEncodeUtil.fieldType2Proto(signature.getRetType()))
                .setIgnoreNulls(call.isIgnoreNulls())
                .setDistinct(call.isDistinct())
                .setApproximate(call.isApproximate());
        // The argument type is optional and stays unset in the proto when the signature has none.
        if (signature.getArgType() != null) {
            builder.setArgType(RowExpressionEncodeUtil.fieldType2Proto(signature.getArgType()));
        }
        // Arguments are written in call order.
        for (RowExpression arg : call.getArgs()) {
            builder.addArgs(RowExpressionEncodeUtil.rowExpression2Proto(arg));
        }
        // A call's own order keys are written through the same schema encoding as the node's sort
        // schemas.
        for (SortSchemaBase orderKey : call.getOrderKeys()) {
            builder.addOrderKeys(sortSchemaProto(orderKey));
        }
        // The filter is set only when the call has one.
        call.getFilter().ifPresent(filter -> builder.setFilter(RowExpressionEncodeUtil.rowExpression2Proto(filter)));
        return builder.build();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitWindowBI(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowBINode that = (WindowBINode) o;
        // The explicit outputs are compared as well, so nodes that differ only in output order are
        // not equal. The id is not compared.
        return Objects.equals(source, that.source) && Objects.equals(groupingKeys, that.groupingKeys)
                && Objects.equals(sortSchemas, that.sortSchemas) && Objects.equals(functionCalls, that.functionCalls)
                && Objects.equals(outputs, that.outputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, groupingKeys, sortSchemas, functionCalls, outputs);
    }

    @Override
    public String toString() {
        return "WindowBINode [groupingKeys: " + groupingKeys + ", sort: " + sortSchemas + ", calls: " + functionCalls + "] outputs=" + outputs;
    }
}
