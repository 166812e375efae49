package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * getName decodes the UTF-8 bytes that getNameBytes returns unchanged. getSortOrderValue keeps
 * enum numbers unknown to this build, which getSortOrder reports as UNRECOGNIZED.
 */
public interface SortSchemaProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.SortSchemaProto)
        MessageOrBuilder {

    /**
     * <pre>
     *排序字段的列名
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    String getName();
    /**
     * <pre>
     *排序字段的列名
     * </pre>
     *
     * <code>string name = 1;</code>
     */
    ByteString
    getNameBytes();

    /**
     * <pre>
     *排序字段的相关信息
     * </pre>
     *
     * <code>.plannode.v2.SortOrderProto sort_order = 2;</code>
     */
    int getSortOrderValue();
    /**
     * <pre>
     *排序字段的相关信息
     * </pre>
     *
     * <code>.plannode.v2.SortOrderProto sort_order = 2;</code>
     */
    SortOrderProto getSortOrder();
}
