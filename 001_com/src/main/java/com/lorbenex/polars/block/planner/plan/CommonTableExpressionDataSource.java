package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.CommonTableExpressionSourceProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A common table expression: a named sub-plan whose rows every reference with the same name
 * shares. The outputs are columns of the body, matched by name. The physical planner runs the body
 * once per name (CommonTableExpressionQueryNode); in an encoded plan the body is written with the
 * first reference only.
 */
public class CommonTableExpressionDataSource implements DataSource {
    private final String name;
    private final PlanNode node;
    private final List<VariableReferenceExpression> outputs;

    public CommonTableExpressionDataSource(String name, PlanNode node) {
        this(name, node, node.getOutputVariables());
    }

    public CommonTableExpressionDataSource(String name, PlanNode node, List<VariableReferenceExpression> outputs) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.node = Objects.requireNonNull(node, "node is null");
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
    }

    public String getName() {
        return name;
    }

    public PlanNode getNode() {
        return node;
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    /**
     * The same expression with a rewritten body; the outputs stay as declared.
     */
    public CommonTableExpressionDataSource replace(PlanNode newNode) {
        return new CommonTableExpressionDataSource(name, newNode, outputs);
    }

    /**
     * The same expression with a rewritten body whose outputs become the outputs of the expression.
     */
    public CommonTableExpressionDataSource replaceAll(PlanNode newNode) {
        return new CommonTableExpressionDataSource(name, newNode, newNode.getOutputVariables());
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        throw new IllegalStateException("Common table expression " + name + " is executed through its body, not read directly");
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        return new CommonTableExpressionDataSource(name, node, newOutputs);
    }

    @Override
    public void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        CommonTableExpressionSourceProto.Builder cteBuilder = CommonTableExpressionSourceProto.newBuilder()
                .setName(name)
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()));
        if (context.containsCTE(name)) {
            cteBuilder.setRepeated(true);
        } else {
            // registered before the body is encoded, so references inside the body are repeats
            context.putCTE(name);
            cteBuilder.setRepeated(false).setNode(ByteString.copyFrom(node.encode(context)));
        }
        builder.setCteSource(cteBuilder.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommonTableExpressionDataSource that = (CommonTableExpressionDataSource) o;
        return name.equals(that.name) && node.equals(that.node) && outputs.equals(that.outputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, outputs);
    }

    @Override
    public String toString() {
        return "CTE[" + name + "]";
    }
}
