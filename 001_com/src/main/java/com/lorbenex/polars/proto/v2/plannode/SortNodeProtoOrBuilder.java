package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the sort node message and its Builder. Repeated fields keep entries in the
 * order they were added, so the order of order_schemas survives serialization. The list getters
 * never return null; an unset list reads as empty. An unset id reads as 0.
 */
public interface SortNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.SortNodeProto)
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
     * <code>repeated .plannode.v2.SortSchemaProto order_schemas = 2;</code>
     */
    java.util.List<SortSchemaProto>
    getOrderSchemasList();
    /**
     * <code>repeated .plannode.v2.SortSchemaProto order_schemas = 2;</code>
     */
    SortSchemaProto getOrderSchemas(int index);
    /**
     * <code>repeated .plannode.v2.SortSchemaProto order_schemas = 2;</code>
     */
    int getOrderSchemasCount();
    /**
     * <code>repeated .plannode.v2.SortSchemaProto order_schemas = 2;</code>
     */
    java.util.List<? extends SortSchemaProtoOrBuilder>
    getOrderSchemasOrBuilderList();
    /**
     * <code>repeated .plannode.v2.SortSchemaProto order_schemas = 2;</code>
     */
    SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
            int index);

    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 3;</code>
     */
    java.util.List<VariableReferenceProto>
    getOutputsList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 3;</code>
     */
    VariableReferenceProto getOutputs(int index);
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 3;</code>
     */
    int getOutputsCount();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 3;</code>
     */
    java.util.List<? extends VariableReferenceProtoOrBuilder>
    getOutputsOrBuilderList();
    /**
     * <code>repeated .row_expression.v2.VariableReferenceProto outputs = 3;</code>
     */
    VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index);
}
