package com.lorbenex.polars.std.transfer.proto;

/**
 * Read accessors shared by the message and its Builder, so code can accept either one.
 */
public interface StdTaskSuspendResponseOrBuilder extends
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>bool is_ok = 1;</code>
     */
    boolean getIsOk();

    /**
     * <code>optional string info = 2;</code>
     */
    boolean hasInfo();

    /**
     * <code>optional string info = 2;</code>
     */
    String getInfo();

    /**
     * <code>optional string info = 2;</code>
     */
    com.lorbenex.polars.protobuf.ByteString
    getInfoBytes();
}
