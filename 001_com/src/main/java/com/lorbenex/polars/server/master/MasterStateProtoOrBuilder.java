package com.lorbenex.polars.server.master;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Implemented by both MasterStateProto and its Builder, so code can read type from either without
 * building a message.
 */
public interface MasterStateProtoOrBuilder extends
        MessageOrBuilder {

    // @@protoc_insertion_point(interface_extends:grpc.MasterStateProto)

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>.grpc.MasterStateType type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>.grpc.MasterStateType type = 1;</code>
     *
     * @return The type.
     */
    MasterStateType getType();
}
