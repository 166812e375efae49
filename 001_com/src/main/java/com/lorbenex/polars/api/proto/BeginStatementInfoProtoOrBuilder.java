package com.lorbenex.polars.api.proto;

/**
 * Read access to string field 1, tableSpace, shared by the message and its builder.
 */
public interface BeginStatementInfoProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.BeginStatementInfoProto)
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>string tableSpace = 1;</code>
     * @return The tableSpace.
     */
    java.lang.String getTableSpace();
    /**
     * <code>string tableSpace = 1;</code>
     * @return The bytes for tableSpace.
     */
    com.lorbenex.polars.protobuf.ByteString
    getTableSpaceBytes();
}
