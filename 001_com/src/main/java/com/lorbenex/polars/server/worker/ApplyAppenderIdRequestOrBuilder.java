package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view of the request that applies for an appender id: connection and transaction ids, target
 * table, string properties and write info.
 */
public interface ApplyAppenderIdRequestOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The connectionId.
   */
  java.lang.String getConnectionId();
  /**
   * @return The bytes for connectionId.
   */
  com.lorbenex.polars.protobuf.ByteString
      getConnectionIdBytes();

  /**
   * @return The txnId.
   */
  java.lang.String getTxnId();
  /**
   * @return The bytes for txnId.
   */
  com.lorbenex.polars.protobuf.ByteString
      getTxnIdBytes();

  /**
   * @return Whether the tableIdentifier field is set.
   */
  boolean hasTableIdentifier();
  /**
   * @return The tableIdentifier.
   */
  com.lorbenex.polars.api.proto.TableIdentifierProto getTableIdentifier();
  /**
   * Use hasTableIdentifier to tell an unset table from a default one.
   */
  com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder();

  int getPropertiesCount();
  boolean containsProperties(
      java.lang.String key);
  /**
   * Use {@link #getPropertiesMap()} instead.
   */
  @java.lang.Deprecated
  java.util.Map<java.lang.String, java.lang.String>
  getProperties();
  java.util.Map<java.lang.String, java.lang.String>
  getPropertiesMap();

/**
 * Returns defaultValue when the key is absent.
 */
java.lang.String getPropertiesOrDefault(
      java.lang.String key,
java.lang.String defaultValue);

  /**
   * Throws when the key is absent instead of returning a default.
   */
  java.lang.String getPropertiesOrThrow(
      java.lang.String key);

  /**
   * @return Whether the writeInfo field is set.
   */
  boolean hasWriteInfo();
  /**
   * @return The writeInfo.
   */
  com.lorbenex.polars.server.worker.LakeWriteInfoProto getWriteInfo();
  com.lorbenex.polars.server.worker.LakeWriteInfoProtoOrBuilder getWriteInfoOrBuilder();
}
