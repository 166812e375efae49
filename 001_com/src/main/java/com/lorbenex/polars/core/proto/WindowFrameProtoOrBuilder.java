package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the message and its builder. getLower and getUpper never return null:
 * when unset they return the default instance, so only hasLower or hasUpper tells unset from
 * empty.
 */
public interface WindowFrameProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.WindowFrameProto)
        MessageOrBuilder {

    /**
     * <code>bool isRows = 1;</code>
     */
    boolean getIsRows();

    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    boolean hasLower();
    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    WindowBoundProto getLower();
    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    WindowBoundProtoOrBuilder getLowerOrBuilder();

    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    boolean hasUpper();
    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    WindowBoundProto getUpper();
    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    WindowBoundProtoOrBuilder getUpperOrBuilder();
}
