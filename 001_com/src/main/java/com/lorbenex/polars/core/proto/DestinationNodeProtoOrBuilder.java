package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view of a destination node; version and type are plain numbers with no presence flag, so
 * unset values read as zero.
 */
public interface DestinationNodeProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The id.
   */
  long getId();

  /**
   * @return Whether the source field is set.
   */
  boolean hasSource();
  /**
   * @return The source.
   */
  PlanNodeProto getSource();
  /**
   * An unset source reads as the default instance rather than null, so check hasSource first.
   */
  PlanNodeProtoOrBuilder getSourceOrBuilder();

  /**
   * @return The schemaName.
   */
  String getSchemaName();
  /**
   * @return The bytes for schemaName.
   */
  ByteString
      getSchemaNameBytes();

  /**
   * @return The name.
   */
  String getName();
  /**
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * @return The version.
   */
  long getVersion();

  /**
   * @return The tableSpace.
   */
  String getTableSpace();
  /**
   * @return The bytes for tableSpace.
   */
  ByteString
      getTableSpaceBytes();

  /**
   * @return The type.
   */
  int getType();

  /**
   * @return A list containing the columnNames.
   */
  java.util.List<String>
      getColumnNamesList();
  /**
   * @return The count of columnNames.
   */
  int getColumnNamesCount();
  /**
   * @param index The index of the element to return.
   * @return The columnNames at the given index.
   */
  String getColumnNames(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the columnNames at the given index.
   */
  ByteString
      getColumnNamesBytes(int index);
}
