package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read-only view of a Schema shared by the message and its builder, so callers can inspect either
 * one without building first.
 */
public interface SchemaOrBuilder extends
    // @@protoc_insertion_point(interface_extends:lake.Schema)
    MessageOrBuilder {

  /**
   * @return The name.
   */
  java.lang.String getName();
  /**
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * @return The id.
   */
  java.lang.String getId();
  /**
   * @return The bytes for id.
   */
  ByteString
      getIdBytes();

  /**
   * @return The description.
   */
  java.lang.String getDescription();
  /**
   * @return The bytes for description.
   */
  ByteString
      getDescriptionBytes();

  /**
   * @return The locationUri.
   */
  java.lang.String getLocationUri();
  /**
   * @return The bytes for locationUri.
   */
  ByteString
      getLocationUriBytes();

  /**
   * @return The ownerName.
   */
  java.lang.String getOwnerName();
  /**
   * @return The bytes for ownerName.
   */
  ByteString
      getOwnerNameBytes();

  /**
   * @return Whether the privilege field is set.
   */
  boolean hasPrivilege();
  /**
   * @return The privilege.
   */
  PrincipalPrivilege getPrivilege();
  /**
   * Lets callers read privilege from either a built message or a builder without forcing a build.
   */
  PrincipalPrivilegeOrBuilder getPrivilegeOrBuilder();

  /**
   * @return The schemaType.
   */
  java.lang.String getSchemaType();
  /**
   * @return The bytes for schemaType.
   */
  ByteString
      getSchemaTypeBytes();

  /**
   * @return The enum numeric value on the wire for ownerType.
   */
  int getOwnerTypeValue();
  /**
   * @return The ownerType.
   */
  PrincipalType getOwnerType();

  /**
   * @return The createTime.
   */
  long getCreateTime();

  int getPropertiesCount();
  boolean containsProperties(
      java.lang.String key);
  /**
   * Use {@link #getPropertiesMap()} instead.
   */
  @Deprecated
  Map<java.lang.String, java.lang.String>
  getProperties();
  Map<java.lang.String, java.lang.String>
  getPropertiesMap();

  /**
   * Returns defaultValue when key is absent from the properties map.
   */
  java.lang.String getPropertiesOrDefault(
      java.lang.String key,
      java.lang.String defaultValue);

  /**
   * Throws instead of returning a default when key is absent.
   */
  java.lang.String getPropertiesOrThrow(
      java.lang.String key);
}
