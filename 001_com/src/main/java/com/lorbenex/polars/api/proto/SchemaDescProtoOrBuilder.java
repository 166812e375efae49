package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read-only view shared by SchemaDescProto and its builder. Each string field has a String
 * accessor and a ByteString accessor over the same value. The config map is exposed through a
 * count, a key test, a full map and single-key lookups with a default or failure.
 */
public interface SchemaDescProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:api.SchemaDescProto)
    MessageOrBuilder {

  /**
   * <code>string schemaName</code>
   */
  String getSchemaName();
  /**
   * <code>string schemaName</code>
   */
  ByteString
      getSchemaNameBytes();

  /**
   * <code>string schemaUuid</code>
   */
  String getSchemaUuid();
  /**
   * <code>string schemaUuid</code>
   */
  ByteString
      getSchemaUuidBytes();

  /**
   * <code>string typeName</code>
   */
  String getTypeName();
  /**
   * <code>string typeName</code>
   */
  ByteString
      getTypeNameBytes();

  /**
   * <code>string typeUuid</code>
   */
  String getTypeUuid();
  /**
   * <code>string typeUuid</code>
   */
  ByteString
      getTypeUuidBytes();

  /**
   * <code>map&lt;string, string&gt; config</code>
   */
  int getConfigCount();
  /**
   * <code>map&lt;string, string&gt; config</code>
   */
  boolean containsConfig(
      String key);
  /**
   * Use {@link #getConfigMap()} instead.
   */
  @Deprecated
  Map<String, String>
  getConfig();
  /**
   * <code>map&lt;string, string&gt; config</code>
   */
  Map<String, String>
  getConfigMap();
  /**
   * <code>map&lt;string, string&gt; config</code>
   */

  String getConfigOrDefault(
      String key,
      String defaultValue);
  /**
   * <code>map&lt;string, string&gt; config</code>
   */

  String getConfigOrThrow(
      String key);
}
