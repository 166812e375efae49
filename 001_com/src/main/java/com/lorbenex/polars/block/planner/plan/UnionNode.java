/*
 * Plan node that concatenates the rows of several sources. Each output variable is tied to one
 * input variable per source through output2Input, either built from column positions or given by
 * the caller. The constructor checks that every output has one input for each source.
 * sourceOutputLayout uses that mapping to tell each source which columns to emit, in output order.
 * encode writes the sources, the outputs and, for non-positional unions only, the mapping.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.UnionNodeProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * All rows of all sources (UNION ALL). Each output takes, from every source, the input variable
 * mapped to it in output2Input, in source order.
 */
public class UnionNode extends PlanNode {
    private final ImmutableList<PlanNode> sources;
    /**
     * Output variables in output order. The mapping is looked up in this order by
     * sourceOutputLayout and the constructor check.
     */
    final ImmutableList<VariableReferenceExpression> outputs;
    /**
     * For each output, the input variables of every source, listed in source order. The list at
     * index k belongs to sources.get(k).
     */
    private final Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input;
    /**
     * Records that the mapping came from positions. Only encode and replaceChildren read it;
     * equals and hashCode ignore it.
     */
    private final boolean positional;

    /**
     * Output i takes column i of every source.
     */
    public UnionNode(PlanNodeId id, List<PlanNode> sources, List<VariableReferenceExpression> outputs) {
        // Every source must have at least outputs.size() output variables, or building the mapping
        // fails on get(i). For example, sources A(a1, a2) and B(b1, b2) with outputs (x, y) give x
        // -> [a1, b1] and y -> [a2, b2].
        this(id, sources, outputs, positionalMapping(sources, outputs), true);
    }

    public UnionNode(PlanNodeId id, List<PlanNode> sources, List<VariableReferenceExpression> outputs,
                     Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input) {
        this(id, sources, outputs, output2Input, false);
    }

    private UnionNode(PlanNodeId id, List<PlanNode> sources, List<VariableReferenceExpression> outputs,
                      Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input, boolean positional) {
        super(id);
        this.sources = ImmutableList.copyOf(Objects.requireNonNull(sources, "sources is null"));
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        // A LinkedHashMap keeps the caller's entry order, which is the order encode writes the
        // entries in.
        this.output2Input = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(output2Input, "output2Input is null")));
        this.positional = positional;
        // Each output needs an entry whose list size equals the source count. With zero sources,
        // every list must be empty. Extra map keys that are not outputs are not checked.
        for (VariableReferenceExpression output : this.outputs) {
            List<VariableReferenceExpression> inputs = this.output2Input.get(output);
            Preconditions.checkArgument(inputs != null && inputs.size() == this.sources.size(),
                    "output " + output + " must map to one input of each source");
        }
    }

    private static Map<VariableReferenceExpression, List<VariableReferenceExpression>> positionalMapping(
            List<PlanNode> sources, List<VariableReferenceExpression> outputs) {
        Map<VariableReferenceExpression, List<VariableReferenceExpression>> mapping = new LinkedHashMap<>();
        // Output i is paired with column i of each source, read through getOutputVariables in
        // source order.
        for (int i = 0; i < outputs.size(); i++) {
            List<VariableReferenceExpression> inputs = new ArrayList<>(sources.size());
            for (PlanNode source : sources) {
                inputs.add(source.getOutputVariables().get(i));
            }
            mapping.put(outputs.get(i), inputs);
        }
        return mapping;
    }

    public Map<VariableReferenceExpression, List<VariableReferenceExpression>> getOutput2Input() {
        return output2Input;
    }

    /**
     * The input variables of source index, in output order.
     */
    public List<VariableReferenceExpression> sourceOutputLayout(int index) {
        // With the mapping from the positional example above, index 1 gives [b1, b2]. An index
        // outside the source range fails on get(index).
        return outputs.stream().map(output -> output2Input.get(output).get(index)).collect(ImmutableList.toImmutableList());
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.UNION;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        return sources;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        // The child count must stay the same, because every mapping list is sized to the source
        // count.
        Preconditions.checkArgument(newChildren.size() == sources.size());
        // The mapping is kept as is and is not re-derived from the new children's variables. The
        // positional flag is passed on, so the rebuilt node encodes the same way.
        return new UnionNode(getId(), newChildren, outputs, output2Input, positional);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        UnionNodeProto.Builder builder = UnionNodeProto.newBuilder()
                .setId(getId().getId())
                .addAllSources(sources.stream().map(source -> PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context)).collect(Collectors.toList()))
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()));
        // a positional union is written without the mapping, which is rebuilt from the positions
        if (!positional) {
            // Each entry is written as one output with its input list, in the map's iteration
            // order.
            output2Input.forEach((output, inputs) -> builder.addOutputs2Input(UnionNodeProto.OutputInputsEntryProto.newBuilder()
                    .setOutput(RowExpressionEncodeUtil.variableReference2Proto(output))
                    .addAllInputs(inputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()))
                    .build()));
        }
        // The union payload is wrapped with kind UNION_NODE and version 1.
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.UNION_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitUnion(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnionNode that = (UnionNode) o;
        // Neither the id nor the positional flag is compared, so a positional union equals a
        // mapped one that has the same mapping.
        return Objects.equals(sources, that.sources) && Objects.equals(outputs, that.outputs) && Objects.equals(output2Input, that.output2Input);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sources, outputs, output2Input);
    }

    @Override
    public String toString() {
        return "UnionNode outputs=" + outputs;
    }
}
