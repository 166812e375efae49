package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the union node message and its Builder. outputs2Input is a repeated list of
 * entries rather than a protobuf map, so entry order is kept. The same key may appear more than
 * once without being merged, and finding a key means scanning the list. The list getters never
 * return null; an unset list reads as empty. An unset id reads as 0.
 */
public interface UnionNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.UnionNodeProto)
        MessageOrBuilder {

    // 继承自PlanNodeProto
    /**
     * <pre>
     *缺省字段
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    long getId();

    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 2;</code>
     */
    java.util.List<VariableReferenceProto>
            getOutputsList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 2;</code>
     */
    VariableReferenceProto getOutputs(int index);
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 2;</code>
     */
    int getOutputsCount();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 2;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
            getOutputsOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 2;</code>
     */
    VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index);

    /**
     * <pre>
     *下面是UnionNode自己的字段，key是输出算子，value是输入算子
     * </pre>
     *
     * <code>repeated .plannode.v2.OutputInputsEntryProto outputs2Input = 3;</code>
     */
    java.util.List<OutputInputsEntryProto>
            getOutputs2InputList();
    /**
     * <pre>
     *下面是UnionNode自己的字段，key是输出算子，value是输入算子
     * </pre>
     *
     * <code>repeated .plannode.v2.OutputInputsEntryProto outputs2Input = 3;</code>
     */
    OutputInputsEntryProto getOutputs2Input(int index);
    /**
     * <pre>
     *下面是UnionNode自己的字段，key是输出算子，value是输入算子
     * </pre>
     *
     * <code>repeated .plannode.v2.OutputInputsEntryProto outputs2Input = 3;</code>
     */
    int getOutputs2InputCount();
    /**
     * <pre>
     *下面是UnionNode自己的字段，key是输出算子，value是输入算子
     * </pre>
     *
     * <code>repeated .plannode.v2.OutputInputsEntryProto outputs2Input = 3;</code>
     */
    java.util.List<? extends OutputInputsEntryProtoOrBuilder>
            getOutputs2InputOrBuilderList();
    /**
     * <pre>
     *下面是UnionNode自己的字段，key是输出算子，value是输入算子
     * </pre>
     *
     * <code>repeated .plannode.v2.OutputInputsEntryProto outputs2Input = 3;</code>
     */
    OutputInputsEntryProtoOrBuilder getOutputs2InputOrBuilder(
            int index);
}
