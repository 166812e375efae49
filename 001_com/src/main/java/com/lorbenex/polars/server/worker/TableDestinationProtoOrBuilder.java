package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access to a TableDestinationProto message or its builder. Each string field also has a
 * ByteString accessor. Valid indexes for getColumnNames and getColumnNamesBytes run from 0 to
 * getColumnNamesCount() minus one.
 */
public  interface TableDestinationProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:TableDestinationProto)
    MessageOrBuilder {

  /**
   * @return The tableName.
   */
  String getTableName();
  /**
   * @return The bytes for tableName.
   */
  ByteString
      getTableNameBytes();

  /**
   * @return The expectVersion.
   */
  long getExpectVersion();

  /**
   * @return The enum numeric value on the wire for type.
   */
  int getTypeValue();
  /**
   * @return The type.
   */
  TableDestinationType getType();

  /**
   * @return A list containing the columnNames.
   */
  List<String>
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

  /**
   * @return The schemaName.
   */
  String getSchemaName();
  /**
   * @return The bytes for schemaName.
   */
  ByteString
      getSchemaNameBytes();
}
