package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * This read view is shared by TableAwareInfoProto and its Builder, so code can accept either. Each
 * field has a String accessor and a UTF-8 ByteString accessor for the same text. An unset field
 * reads as an empty string.
 */
public interface TableAwareInfoProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.TableAwareInfoProto)
        MessageOrBuilder {

    /**
     * <pre>
     * 表空间
     * </pre>
     *
     * <code>string tableSpace = 1;</code>
     * @return The tableSpace.
     */
    String getTableSpace();
    /**
     * <pre>
     * 表空间
     * </pre>
     *
     * <code>string tableSpace = 1;</code>
     * @return The bytes for tableSpace.
     */
    ByteString
    getTableSpaceBytes();

    /**
     * <pre>
     * 数据表空间
     * </pre>
     *
     * <code>string schema = 2;</code>
     * @return The schema.
     */
    String getSchema();
    /**
     * <pre>
     * 数据表空间
     * </pre>
     *
     * <code>string schema = 2;</code>
     * @return The bytes for schema.
     */
    ByteString
    getSchemaBytes();

    /**
     * <pre>
     * 表
     * </pre>
     *
     * <code>string table = 3;</code>
     * @return The table.
     */
    String getTable();
    /**
     * <pre>
     * 表
     * </pre>
     *
     * <code>string table = 3;</code>
     * @return The bytes for table.
     */
    ByteString
    getTableBytes();
}
