package com.lorbenex.polars.ubs.store.sync.proto;

/**
 * Read view shared by the message and its Builder. Both xpath getters expose the same field.
 */
public interface ReadRemoteDataRequestOrBuilder extends
        // @@protoc_insertion_point(interface_extends:matrix.ReadRemoteDataRequest)
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>string xpath = 1;</code>
     */
    java.lang.String getXpath();
    /**
     * <code>string xpath = 1;</code>
     */
    com.lorbenex.polars.protobuf.ByteString
    getXpathBytes();

    /**
     * <code>int32 col = 2;</code>
     */
    int getCol();

    /**
     * <code>int32 blockCount = 3;</code>
     */
    int getBlockCount();
}
