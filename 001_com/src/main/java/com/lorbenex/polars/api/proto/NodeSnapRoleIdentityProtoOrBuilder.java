package com.lorbenex.polars.api.proto;

/**
 * Read accessors shared by the message and its Builder, so id, version and roleName can be read
 * from either without building first.
 */
public interface NodeSnapRoleIdentityProtoOrBuilder extends
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    String getId();
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    com.lorbenex.polars.protobuf.ByteString
    getIdBytes();

    /**
     * <code>int64 version = 2;</code>
     * @return The version.
     */
    long getVersion();

    /**
     * <code>string role_name = 3;</code>
     * @return The roleName.
     */
    String getRoleName();
    /**
     * <code>string role_name = 3;</code>
     * @return The bytes for roleName.
     */
    com.lorbenex.polars.protobuf.ByteString
    getRoleNameBytes();
}
