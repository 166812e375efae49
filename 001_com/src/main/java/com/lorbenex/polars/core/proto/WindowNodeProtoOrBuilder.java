package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the WindowNodeProto message and its builder, so code can inspect either
 * without building. Unset scalar fields read as protobuf defaults: id is 0 and stableSort is
 * false. hasSource tells an unset source from a set one, because getSource returns the default
 * instance in both cases. getColumnBytes returns the UTF-8 encoding of column. Each repeated field
 * offers a list, a count, an indexed getter and OrBuilder views. The index must lie in [0, count),
 * or protobuf throws IndexOutOfBoundsException. functionCallsKey and functionCallsValue are
 * separate repeated fields, and nothing in this interface ties their lengths together. Callers
 * that pair them by position must check that both counts agree. The OrBuilder variants return
 * views rather than built messages, so a builder's later edits can show through them.
 */
public interface WindowNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:WindowNodeProto)
        MessageOrBuilder {

    /**
     * <code>uint64 id = 1;</code>
     */
    long getId();

    /**
     * <code>.PlanNodeProto source = 2;</code>
     */
    boolean hasSource();

    /**
     * <code>.PlanNodeProto source = 2;</code>
     */
    com.lorbenex.polars.core.proto.PlanNodeProto getSource();

    /**
     * <code>.PlanNodeProto source = 2;</code>
     */
    com.lorbenex.polars.core.proto.PlanNodeProtoOrBuilder getSourceOrBuilder();

    /**
     * <code>string column = 3;</code>
     */
    String getColumn();

    /**
     * <code>string column = 3;</code>
     */
    ByteString
    getColumnBytes();

    /**
     * <code>repeated .VariableReferenceProto groupingSet = 5;</code>
     */
    List<com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto>
    getGroupingSetList();

    /**
     * <code>repeated .VariableReferenceProto groupingSet = 5;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto getGroupingSet(int index);

    /**
     * <code>repeated .VariableReferenceProto groupingSet = 5;</code>
     */
    int getGroupingSetCount();

    /**
     * <code>repeated .VariableReferenceProto groupingSet = 5;</code>
     */
    List<? extends com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getGroupingSetOrBuilderList();

    /**
     * <code>repeated .VariableReferenceProto groupingSet = 5;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(
            int index);

    /**
     * <code>repeated .SortSchemaProto orderSchemas = 6;</code>
     */
    List<SortSchemaProto>
    getOrderSchemasList();

    /**
     * <code>repeated .SortSchemaProto orderSchemas = 6;</code>
     */
    SortSchemaProto getOrderSchemas(int index);

    /**
     * <code>repeated .SortSchemaProto orderSchemas = 6;</code>
     */
    int getOrderSchemasCount();

    /**
     * <code>repeated .SortSchemaProto orderSchemas = 6;</code>
     */
    List<? extends SortSchemaProtoOrBuilder>
    getOrderSchemasOrBuilderList();

    /**
     * <code>repeated .SortSchemaProto orderSchemas = 6;</code>
     */
    SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
            int index);

    /**
     * <code>repeated .VariableReferenceProto functionCallsKey = 8;</code>
     */
    List<com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto>
    getFunctionCallsKeyList();

    /**
     * <code>repeated .VariableReferenceProto functionCallsKey = 8;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto getFunctionCallsKey(int index);

    /**
     * <code>repeated .VariableReferenceProto functionCallsKey = 8;</code>
     */
    int getFunctionCallsKeyCount();

    /**
     * <code>repeated .VariableReferenceProto functionCallsKey = 8;</code>
     */
    List<? extends com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getFunctionCallsKeyOrBuilderList();

    /**
     * <code>repeated .VariableReferenceProto functionCallsKey = 8;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(
            int index);

    /**
     * <code>repeated .WindowNodeProto.WindowCall functionCallsValue = 9;</code>
     */
    List<WindowCallProto>
    getFunctionCallsValueList();

    /**
     * <code>repeated .WindowNodeProto.WindowCall functionCallsValue = 9;</code>
     */
    WindowCallProto getFunctionCallsValue(int index);

    /**
     * <code>repeated .WindowNodeProto.WindowCall functionCallsValue = 9;</code>
     */
    int getFunctionCallsValueCount();

    /**
     * <code>repeated .WindowNodeProto.WindowCall functionCallsValue = 9;</code>
     */
    List<? extends WindowCallProtoOrBuilder>
    getFunctionCallsValueOrBuilderList();

    /**
     * <code>repeated .WindowNodeProto.WindowCall functionCallsValue = 9;</code>
     */
    WindowCallProtoOrBuilder getFunctionCallsValueOrBuilder(
            int index);

    /**
     * <code>repeated .VariableReferenceProto outputs = 10;</code>
     */
    List<com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto>

    getOutputsList();

    /**
     * <code>repeated .VariableReferenceProto outputs = 10;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProto getOutputs(int index);

    /**
     * <code>repeated .VariableReferenceProto outputs = 10;</code>
     */
    int getOutputsCount();

    /**
     * <code>repeated .VariableReferenceProto outputs = 10;</code>
     */
    List<? extends com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder>

    getOutputsOrBuilderList();

    /**
     * <code>repeated .VariableReferenceProto outputs = 10;</code>
     */
    com.lorbenex.polars.formula.proto.RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index);

    /**
     * <code>bool stableSort = 12;</code>
     */
    boolean getStableSort();
}
