package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the project node message and its Builder. assignments_key and
 * assignments_value are two separate repeated fields, so a key and its value are paired only by
 * their shared index, and this interface does not check that the two counts match. The list
 * getters never return null; an unset list reads as empty, and an index outside 0..count-1 throws.
 * An unset id reads as 0.
 */
public interface ProjectNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.ProjectNodeProto)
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
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    java.util.List<VariableReferenceProto>
    getAssignmentsKeyList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    VariableReferenceProto getAssignmentsKey(int index);
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    int getAssignmentsKeyCount();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
    getAssignmentsKeyOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto assignments_key = 2;</code>
     */
    VariableReferenceProtoOrBuilder getAssignmentsKeyOrBuilder(int index);

    /**
     * <code>repeated .row_expression.v2.RowExpressionProto assignments_value = 3;</code>
     */
    java.util.List<RowExpressionProto>
    getAssignmentsValueList();
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto assignments_value = 3;</code>
     */
    RowExpressionProto getAssignmentsValue(int index);
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto assignments_value = 3;</code>
     */
    int getAssignmentsValueCount();
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto assignments_value = 3;</code>
     */
    java.util.List<? extends RowExpressionProtoOrBuilder>
    getAssignmentsValueOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto assignments_value = 3;</code>
     */
    RowExpressionProtoOrBuilder getAssignmentsValueOrBuilder(
            int index);

    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    java.util.List<VariableReferenceProto>
    getOutputsList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    VariableReferenceProto getOutputs(int index);
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    int getOutputsCount();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
    getOutputsOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 4;</code>
     */
    VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index);
}
