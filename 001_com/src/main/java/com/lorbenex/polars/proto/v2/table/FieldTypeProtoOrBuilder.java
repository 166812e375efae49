package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read side shared by FieldTypeProto and its Builder, so code that only reads dataType and
 * layoutType can take either. getDataType never returns null; use hasDataType to test presence.
 */
public interface FieldTypeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:table.v2.FieldTypeProto)
        MessageOrBuilder {

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     *
     * @return Whether the dataType field is set.
     */
    boolean hasDataType();

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     *
     * @return The dataType.
     */
    DataTypeProto getDataType();

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     */
    DataTypeProtoOrBuilder getDataTypeOrBuilder();

    /**
     * <pre>
     * 布局类型
     * </pre>
     *
     * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
     *
     * @return The enum numeric value on the wire for layoutType.
     */
    int getLayoutTypeValue();

    /**
     * <pre>
     * 布局类型
     * </pre>
     *
     * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
     *
     * @return The layoutType.
     */
    DataLayoutTypeProto getLayoutType();
}
