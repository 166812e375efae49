/*
 * Holds one window step of a query plan: a single source node, the partition keys, the sort keys
 * and an ordered map from each output variable to the window call that fills it. The first
 * constructor derives the output list from the source; every other path into a new node reuses an
 * output list that already exists. encode turns the whole subtree into protobuf bytes by encoding
 * the source first and nesting its bytes. toString renders the calls as SQL-like text with an
 * over(...) clause and the output names.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.window.WindowSignature;
import com.lorbenex.polars.core.proto.PlanNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.SortSchemaProto;
import com.lorbenex.polars.core.proto.WindowBoundProto;
import com.lorbenex.polars.core.proto.WindowCallProto;
import com.lorbenex.polars.core.proto.WindowFrameProto;
import com.lorbenex.polars.core.proto.WindowNodeProto;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class WindowNode
        extends SingleSourceNode
{
    // 分组字段组合
    private final List<VariableReferenceExpression> groupingKeys;
    // 排序字段
    private final List<SortSchema> sortSchemas;
    // 窗口函数列表
    private final LinkedHashMap<VariableReferenceExpression, WindowCall> calls;
    // 输出字段列表
    private final ImmutableList<VariableReferenceExpression> outputs;

    /**
     * Builds the output list from the source's current outputs followed by the call keys in map
     * insertion order. For example, source outputs [a, b] and calls {r1, r2} give outputs [a, b,
     * r1, r2].
     */
    public WindowNode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas, LinkedHashMap<VariableReferenceExpression, WindowCall> calls)
    {
        super(id, source);
        this.groupingKeys = groupingKeys;
        this.sortSchemas = sortSchemas;
        this.calls = calls;
        ImmutableList.Builder<VariableReferenceExpression> builder = ImmutableList.builder();
        builder.addAll(source.getOutputVariables());
        // The LinkedHashMap keeps insertion order, so the window columns always appear in the
        // order the calls were added.
        builder.addAll(new ArrayList<>(calls.keySet()));
        this.outputs = builder.build();
    }

    /**
     * Takes the outputs exactly as given, with no check against the source or the calls; only the
     * outputs are copied, while the key lists and the call map are stored as passed.
     */
    public WindowNode(PlanNodeId id, PlanNode source, List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas, LinkedHashMap<VariableReferenceExpression, WindowCall> calls, List<VariableReferenceExpression> outputs)
    {
        super(id, source);
        this.groupingKeys = groupingKeys;
        this.sortSchemas = sortSchemas;
        this.calls = calls;
        this.outputs = ImmutableList.copyOf(outputs);
    }

    public List<VariableReferenceExpression> getGroupingKeys()
    {
        return groupingKeys;
    }

    public List<SortSchema> getSortSchemas()
    {
        return sortSchemas;
    }

    public LinkedHashMap<VariableReferenceExpression, WindowCall> getCalls()
    {
        return calls;
    }

    /**
     * Encodes the source subtree first, then grouping keys, sort keys, calls and outputs, and
     * wraps the result with its node kind so that a reader can tell which message to parse.
     */
    @Override
    public byte[] encode(PlanNodeSerializerContext context)
    {
        // 创建builder
        WindowNodeProto.Builder windowBuilder = WindowNodeProto.newBuilder();
        // The child is encoded recursively through the same context and embedded as raw bytes
        // inside this node's message.
        windowBuilder
                .setId(this.getId().getId())
                .setSource(PlanNodeProto.newBuilder().setPlanNode(ByteString.copyFrom(source.encode(context))).build());
        // 编码分组字段
        for (VariableReferenceExpression groupingKey : groupingKeys) {
            windowBuilder.addGroupingSet(RowExpressionEncodeUtil.variableReference2Proto(groupingKey));
        }
        // 编码排序字段
        sortSchemas.forEach(sortSchema -> {
            // The sort order is stored as its enum ordinal, so reordering that enum changes the
            // meaning of plans that are already encoded.
            windowBuilder.addOrderSchemas(
                    SortSchemaProto.newBuilder()
                            .setName(sortSchema.getName())
                            .setSortOrder(sortSchema.getOrder().ordinal())
                            .build());
        });
        // 编码窗口函数列表
        calls.forEach((variable, windowCall) -> {
            // Keys and values go into two separate repeated fields in the same iteration order, so
            // the key at index i pairs with the call at index i.
            windowBuilder.addFunctionCallsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            WindowCallProto.Builder windowFunctionCallBuilder = WindowCallProto.newBuilder();
            WindowSignature signature = windowCall.getSignature();
            windowFunctionCallBuilder
                    .setAlias(windowCall.getAlias())
                    .setWindowFunKind(signature.getFunction().ordinal())
                    .setIgnoreNulls(windowCall.ignoreNulls())
                    .setDistinct(windowCall.distinct())
                    .setApproximate(windowCall.approximate())
                    .setReturnType(RowExpressionEncodeUtil.fieldType2Proto(signature.getRetType()));
            // The argument type is optional, and the field is simply left unset when there is
            // none.
            if(windowCall.getSignature().getArgType() != null) {
                windowFunctionCallBuilder.setArgType(RowExpressionEncodeUtil.fieldType2Proto(signature.getArgType()));
            }
            // 编码行表达式
            for (RowExpression expression : windowCall.getArgs()) {
                windowFunctionCallBuilder.addArgs(RowExpressionEncodeUtil.rowExpression2Proto(expression));
            }
            // 构建窗口函数的边界
            WindowFrameProto.Builder frameBuilder = WindowFrameProto.newBuilder();
            WindowFrame frame = windowCall.getFrame();
            WindowBoundProto.Builder lower = WindowBoundProto.newBuilder()
                    .setIsUnbounded(frame.getLowerBound().isUnbounded())
                    .setIsCurrentRow(frame.getLowerBound().isCurrentRow());
            // Each bound carries its unbounded and current-row flags; its offset expression is
            // written only when one exists.
            if(frame.getLowerBound().getOffset() != null){
                lower.setOffset(RowExpressionEncodeUtil.rowExpression2Proto(frame.getLowerBound().getOffset()));
            }
            WindowBoundProto.Builder upper = WindowBoundProto.newBuilder()
                    .setIsUnbounded(frame.getUpperBound().isUnbounded())
                    .setIsCurrentRow(frame.getUpperBound().isCurrentRow());
            if(frame.getUpperBound().getOffset() != null){
                upper.setOffset(RowExpressionEncodeUtil.rowExpression2Proto(frame.getUpperBound().getOffset()));
            }
            // A frame whose type is not ROWS is written with isRows false, so the encoding keeps
            // only this single distinction between frame types.
            frameBuilder.setIsRows(frame.getType() == WindowFrame.WindowType.ROWS).setLower(lower).setUpper(upper);
            windowFunctionCallBuilder.setFrame(frameBuilder);
            windowBuilder.addFunctionCallsValue(windowFunctionCallBuilder.build());
        });
        // 编码输出字段列表
        for (VariableReferenceExpression output : outputs) {
            windowBuilder.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output));
        }
        // The wrapper records the WINDOW_NODE kind and version 2 next to the inner message bytes.
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.WINDOW_NODE)
                .setPlanNode(windowBuilder.build().toByteString())
                .setVersion(2)
                .build().toByteArray();
    }


    @Override
    public PlanNode.PlanNodeType getPlanNodeType()
    {
        return PlanNode.PlanNodeType.WINDOW;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables()
    {
        return outputs;
    }

    /**
     * Needs exactly one child. It keeps the id, keys, calls and the old output list, so the
     * outputs are not recomputed from the new source.
     */
    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren)
    {
        Preconditions.checkArgument(newChildren.size() == 1);
        return new WindowNode(
                this.getId(),
                newChildren.get(0),
                groupingKeys,
                sortSchemas,
                calls,
                outputs);
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context)
    {
        return visitor.visitWindow(this, context);
    }

    /**
     * Hashing and equals both leave out the node id, so two nodes with different ids but the same
     * content compare equal.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(source, groupingKeys, sortSchemas, calls, outputs);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowNode that = (WindowNode) o;
        return Objects.equals(this.source, that.source) &&
                Objects.equals(this.groupingKeys, that.groupingKeys) &&
                Objects.equals(this.sortSchemas, that.sortSchemas) &&
                Objects.equals(this.calls, that.calls) &&
                Objects.equals(this.outputs, that.outputs);
    }

    /**
     * Swaps in a new call map but keeps the old output list, so the caller must make sure the new
     * keys still match those outputs.
     */
    public WindowNode replaceCalls(LinkedHashMap<VariableReferenceExpression, WindowCall> calls)
    {
        return new WindowNode(
                this.getId(),
                source,
                groupingKeys,
                sortSchemas,
                calls,
                outputs);
    }

    /**
     * Prints each call as its function, its arguments (variables by name) and, when needed, its
     * frame, followed by the over clause and the outputs. With one call, key g, sort key t and
     * outputs [a, r], the text reads WindowNode[F(x) over(partition by g order by t <order>)
     * outputs(a, r)].
     */
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        calls.forEach((variable, windowCall) -> {
            s.append(windowCall.getSignature().getFunction());
            Iterator<RowExpression> iterator = windowCall.getArgs().iterator();
            s.append('(');
            while (iterator.hasNext()) {
                RowExpression next = iterator.next();
                if (next instanceof VariableReferenceExpression) {
                    s.append(((VariableReferenceExpression) next).getName());
                }
                else {
                    s.append(next);
                }
                if (iterator.hasNext()) {
                    s.append(',');
                }
            }
            // The frame is left out of the text only when both bounds are unbounded; otherwise it
            // is printed after a space inside the parentheses.
            if (windowCall.getFrame().getLowerBound().isUnbounded() && windowCall.getFrame().getUpperBound().isUnbounded()) {
                s.append(')');
            }
            else {
                s.append(" ");
                s.append(windowCall.getFrame());
                s.append(')');
            }
        });
        s.append(" over(");
        // partition by 分组
        for (int i = 0; i < groupingKeys.size(); i++) {
            if (i == 0) {
                s.append("partition by ");
            }
            else {
                s.append(", ");
            }
            s.append(groupingKeys.get(i).getName());
        }
        // order by 排序
        for (int i = 0; i < sortSchemas.size(); i++) {
            if(i == 0) {
                // A leading space is added only when partition keys came before, so that "order
                // by" does not run into the last key name.
                if(groupingKeys.size() > 0){
                    s.append(" order by ");
                } else {
                    s.append("order by ");
                }
            }else{
                s.append(", ");
            }
            s.append(sortSchemas.get(i).getName()).append(" ").append(sortSchemas.get(i).getOrder());
        }
        s.append(")");
        // outputs
        s.append(" outputs(");
        for (int i = 0; i < outputs.size(); i++) {
            if(i != 0){
                s.append(", ");
            }
            s.append(outputs.get(i).getName());
        }
        s.append(")");

        return "WindowNode[" + s + "]";
    }
}
