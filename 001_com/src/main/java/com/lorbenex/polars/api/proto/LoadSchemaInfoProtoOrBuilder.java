package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * This read view is shared by the message and its builder. Each string field is offered both as
 * text and as its UTF-8 bytes.
 */
public interface LoadSchemaInfoProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.LoadSchemaInfoProto)
        MessageOrBuilder {

    /**
     * <code>string fromTableSpaceName = 1;</code>
     */
    String getFromTableSpaceName();
    /**
     * <code>string fromTableSpaceName = 1;</code>
     */
    ByteString
    getFromTableSpaceNameBytes();

    /**
     * <code>string toTableSpace = 2;</code>
     */
    String getToTableSpace();
    /**
     * <code>string toTableSpace = 2;</code>
     */
    ByteString
    getToTableSpaceBytes();

    /**
     * <code>string schemaName = 3;</code>
     */
    String getSchemaName();
    /**
     * <code>string schemaName = 3;</code>
     */
    ByteString
    getSchemaNameBytes();
}
