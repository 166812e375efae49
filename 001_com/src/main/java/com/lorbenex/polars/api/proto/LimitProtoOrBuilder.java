package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by LimitProto and its Builder. Getters return the default instance when a field
 * is unset, so use hasFetch or hasOffset to test presence.
 */
public interface LimitProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:api.LimitProto)
    MessageOrBuilder {

    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     * @return Whether the fetch field is set.
     */
    boolean hasFetch();
    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     * @return The fetch.
     */
    RowExpressionProto getFetch();
    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     */
    RowExpressionProtoOrBuilder getFetchOrBuilder();

    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     * @return Whether the offset field is set.
     */
    boolean hasOffset();
    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     * @return The offset.
     */
    RowExpressionProto getOffset();
    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     */
    RowExpressionProtoOrBuilder getOffsetOrBuilder();
}
