package com.lorbenex.polars.api.proto;

/**
 * Read-only view shared by the message and its Builder, so type and colName can be read from
 * either without calling build.
 */
public interface ColumnPositionProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.ColumnPositionProto)
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>.api.ColumnPositionType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * <code>.api.ColumnPositionType type = 1;</code>
     * @return The type.
     */
    ColumnPositionType getType();

    /**
     * <code>string colName = 2;</code>
     * @return The colName.
     */
    String getColName();
    /**
     * <code>string colName = 2;</code>
     * @return The bytes for colName.
     */
    com.lorbenex.polars.protobuf.ByteString
    getColNameBytes();
}
