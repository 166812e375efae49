/*
 * Plan node that groups its source rows and computes aggregate calls. It keeps an ordered map from
 * output variable to call. From the selected outputs it derives a fixed output order: grouping
 * keys first, then aggregation variables, then anything else selected. encode writes keys,
 * grouping sets, calls and selected outputs into a version-3 protobuf wrapped with its kind.
 * equals and hashCode compare the source and this configuration but not the node id.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.proto.AggregateCallProto;
import com.lorbenex.polars.core.proto.AggregateGroupingSetProto;
import com.lorbenex.polars.core.proto.AggregateNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.SortSchemaProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Groups the source rows by the grouping keys (once per grouping set) and computes the
 * aggregations per group. Its outputs are the selected grouping keys followed by the selected
 * aggregation variables.
 */
public class AggregateNode extends SingleSourceNode {
    private final List<VariableReferenceExpression> groupingKeys;
    /**
     * Never null after construction: a null argument becomes one set holding all grouping keys.
     */
    private final List<List<VariableReferenceExpression>> groupingSets;
    /**
     * Insertion order matters, since it sets both the output order and the order in which calls
     * are encoded.
     */
    private final LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations;
    private final Set<VariableReferenceExpression> selectedOutputs;
    /**
     * Derived once from the other fields in the constructor.
     */
    private final ImmutableList<VariableReferenceExpression> outputs;

    /**
     * @param groupingSets null for a single grouping set of all grouping keys
     * @param selectedOutputs the grouping keys and aggregation variables the node outputs
     */
    public AggregateNode(PlanNodeId id,
                         PlanNode source,
                         List<VariableReferenceExpression> groupingKeys,
                         @Nullable List<List<VariableReferenceExpression>> groupingSets,
                         Map<VariableReferenceExpression, AggregateCall> aggregations,
                         Set<?> selectedOutputs) {
        super(id, source);
        this.groupingKeys = ImmutableList.copyOf(Objects.requireNonNull(groupingKeys, "groupingKeys is null"));
        // For grouping keys [a, b] and null sets, groupingSets becomes [[a, b]].
        this.groupingSets = groupingSets == null
                ? ImmutableList.of(this.groupingKeys)
                : ImmutableList.copyOf(groupingSets);
        this.aggregations = new LinkedHashMap<>(Objects.requireNonNull(aggregations, "aggregations is null"));
        Set<VariableReferenceExpression> selected = new LinkedHashSet<>();
        // Accepts a Set of any type, but every element must be a VariableReferenceExpression, or
        // the cast throws ClassCastException.
        for (Object output : Objects.requireNonNull(selectedOutputs, "selectedOutputs is null")) {
            selected.add((VariableReferenceExpression) output);
        }
        this.selectedOutputs = ImmutableSet.copyOf(selected);

        // Builds the output order. For keys [a, b], aggregations {s, c} and selected {c, x, a},
        // the outputs are [a, c, x]: a from the keys, c from the aggregations, then x, which is
        // neither.
        Set<VariableReferenceExpression> ordered = new LinkedHashSet<>();
        for (VariableReferenceExpression key : this.groupingKeys) {
            if (this.selectedOutputs.contains(key)) {
                ordered.add(key);
            }
        }
        for (VariableReferenceExpression key : this.aggregations.keySet()) {
            if (this.selectedOutputs.contains(key)) {
                ordered.add(key);
            }
        }
        // The set ignores elements already added, so this only appends selected outputs that are
        // neither grouping keys nor aggregation variables, in their selection order.
        ordered.addAll(this.selectedOutputs);
        this.outputs = ImmutableList.copyOf(ordered);
    }

    public List<VariableReferenceExpression> getGroupingKeys() {
        return groupingKeys;
    }

    public List<List<VariableReferenceExpression>> getGroupingSets() {
        return groupingSets;
    }

    public LinkedHashMap<VariableReferenceExpression, AggregateCall> getAggregations() {
        return aggregations;
    }

    /**
     * True both for a null grouping-sets argument and for an explicit list holding one set.
     */
    public boolean isSingleGroupingSet() {
        return groupingSets.size() == 1;
    }

    public Set<VariableReferenceExpression> getSelectedOutputs() {
        return selectedOutputs;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.AGG;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        // An aggregate has exactly one source.
        Preconditions.checkArgument(newChildren.size() == 1);
        // Passes the resolved grouping sets, so a copy never hits the null default, and the id is
        // kept.
        return new AggregateNode(getId(), newChildren.get(0), groupingKeys, groupingSets, aggregations, selectedOutputs);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        AggregateNodeProto.Builder builder = AggregateNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context));
        groupingKeys.forEach(key -> builder.addGroupKeys(RowExpressionEncodeUtil.variableReference2Proto(key)));
        for (List<VariableReferenceExpression> groupingSet : groupingSets) {
            AggregateGroupingSetProto.Builder setBuilder = AggregateGroupingSetProto.newBuilder();
            groupingSet.forEach(key -> setBuilder.addGroupKeys(RowExpressionEncodeUtil.variableReference2Proto(key)));
            builder.addGroupSets(setBuilder.build());
        }
        // keys and values are parallel lists, paired by index
        aggregations.forEach((variable, call) -> {
            builder.addAggregationsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            builder.addAggregationsValue(encodeCall(call));
        });
        // Selected outputs are written in their set order, not in output order.
        selectedOutputs.forEach(output -> builder.addSelectedOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        // version 3: operands, filter, order keys and flags per call, and grouping sets
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.AGGREGATE_NODE)
                .setVersion(3)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    /**
     * Enum fields are written by ordinal, so reordering the constants of the aggregation or period
     * enums changes what encoded plans mean.
     */
    private static AggregateCallProto encodeCall(AggregateCall call) {
        AggregateSignature signature = call.getSignature();
        AggregateCallProto.Builder builder = AggregateCallProto.newBuilder()
                .setAggregation(signature.getAggregation().ordinal())
                .setReturnType(RowExpressionEncodeUtil.fieldType2Proto(signature.getReturnType()))
                .setAggregatePeriod(call.getPeriod().ordinal())
                .setAlias(call.getAlias())
                .setDistinct(call.getDistinct())
                .setApproximate(call.getApproximate())
                .setIgnoreNulls(call.getIgnoreNulls());
        // The argument type is written only when the signature has one; the filter below works the
        // same way.
        signature.getArgType().ifPresent(argType -> builder.setArgType(RowExpressionEncodeUtil.fieldType2Proto(argType)));
        for (RowExpression operand : call.getOperands()) {
            builder.addOperands(RowExpressionEncodeUtil.rowExpression2Proto(operand));
        }
        for (SortSchemaBase orderKey : call.getOrderKeys()) {
            // Every order key must be a SortSchema, or the cast throws.
            builder.addOrderKeys(SortSchemaProto.newBuilder()
                    .setName(((SortSchema) orderKey).getName())
                    .setSortOrder(orderKey.getOrder().ordinal())
                    .build());
        }
        call.getFilter().ifPresent(filter -> builder.setFilter(RowExpressionEncodeUtil.rowExpression2Proto(filter)));
        return builder.build();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitAggregate(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AggregateNode that = (AggregateNode) o;
        // The node id is left out, so two aggregates with different ids but the same configuration
        // are equal.
        return Objects.equals(source, that.source)
                && Objects.equals(groupingKeys, that.groupingKeys)
                && Objects.equals(groupingSets, that.groupingSets)
                && Objects.equals(aggregations, that.aggregations)
                && Objects.equals(selectedOutputs, that.selectedOutputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, groupingKeys, groupingSets, aggregations, selectedOutputs);
    }

    @Override
    public String toString() {
        return "AggregateNode [groupingKeys: " + groupingKeys + ", aggregations: " + aggregations + "] outputs=" + outputs;
    }
}
