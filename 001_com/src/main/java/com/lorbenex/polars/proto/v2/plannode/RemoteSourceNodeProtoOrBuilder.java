package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the remote source node message and its Builder. getInputFormatValue returns
 * the raw enum number as sent, even a number this build does not know. getInputFormat maps such
 * numbers to UNRECOGNIZED, so use the raw value when the number must be kept or passed on. An
 * unset id reads as 0.
 */
public interface RemoteSourceNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.RemoteSourceNodeProto)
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
     *输入数据格式
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto input_format = 3;</code>
     */
    int getInputFormatValue();
    /**
     * <pre>
     *输入数据格式
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto input_format = 3;</code>
     */
    DataFormatProto getInputFormat();
}
