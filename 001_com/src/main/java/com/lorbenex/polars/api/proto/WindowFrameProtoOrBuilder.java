package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the message and its builder. For lower and upper, presence comes only from
 * hasLower and hasUpper; the getters in both implementations return a default instance when
 * absent, never null.
 */
public interface WindowFrameProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.WindowFrameProto)
        MessageOrBuilder {

    /**
     * <code>.api.WindowTypeProto type = 1;</code>
     */
    int getTypeValue();

    /**
     * <code>.api.WindowTypeProto type = 1;</code>
     */
    WindowTypeProto getType();

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    boolean hasLower();

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    WindowBoundProto getLower();

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    WindowBoundProtoOrBuilder getLowerOrBuilder();

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    boolean hasUpper();

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    WindowBoundProto getUpper();

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    WindowBoundProtoOrBuilder getUpperOrBuilder();
}
