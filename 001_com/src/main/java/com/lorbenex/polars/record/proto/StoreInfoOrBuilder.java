package com.lorbenex.polars.record.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read access shared by StoreInfo and its builder. Only the properties map has a presence-style
 * check (containsProperties). The string and version getters have no has-method, so an unset value
 * reads as the type's default, "" or 0. getProperties and getPropertiesMap return the same map,
 * and the deprecated one is there only as an alias.
 */
public interface StoreInfoOrBuilder extends
    MessageOrBuilder {
  
  /**
   * <pre>
   * 名字
   * </pre>
   *
   * <code>string name = 1 [(.com.apple.foundationdb.record.field) = { ... }</code>
   * @return The name.
   */
  String getName();
  /**
   * <pre>
   * 名字
   * </pre>
   *
   * <code>string name = 1 [(.com.apple.foundationdb.record.field) = { ... }</code>
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * <pre>
   * 主键
   * </pre>
   *
   * <code>string id = 2 [(.com.apple.foundationdb.record.field) = { ... }</code>
   * @return The id.
   */
  String getId();
  /**
   * <pre>
   * 主键
   * </pre>
   *
   * <code>string id = 2 [(.com.apple.foundationdb.record.field) = { ... }</code>
   * @return The bytes for id.
   */
  ByteString
      getIdBytes();

  /**
   * <pre>
   * 版本
   * </pre>
   *
   * <code>sint32 version = 3;</code>
   * @return The version.
   */
  int getVersion();

  /**
   * <pre>
   * 描述
   * </pre>
   *
   * <code>string description = 4;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <pre>
   * 描述
   * </pre>
   *
   * <code>string description = 4;</code>
   * @return The bytes for description.
   */
  ByteString
      getDescriptionBytes();

  /**
   * <pre>
   * 详细属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; properties = 5;</code>
   */
  int getPropertiesCount();
  /**
   * <pre>
   * 详细属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; properties = 5;</code>
   */
  boolean containsProperties(
      String key);
  /**
   * Use {@link #getPropertiesMap()} instead.
   */
  @Deprecated
  Map<String, String>
  getProperties();
  /**
   * <pre>
   * 详细属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; properties = 5;</code>
   */
  Map<String, String>
  getPropertiesMap();
  /**
   * <pre>
   * 详细属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; properties = 5;</code>
   */

  String getPropertiesOrDefault(
      String key,
      String defaultValue);
  /**
   * <pre>
   * 详细属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; properties = 5;</code>
   */

  String getPropertiesOrThrow(
      String key);
}
