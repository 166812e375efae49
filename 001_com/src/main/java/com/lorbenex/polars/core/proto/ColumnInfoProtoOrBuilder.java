package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface ColumnInfoProtoOrBuilder extends
    MessageOrBuilder {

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
   * @return Whether the type field is set.
   */
  boolean hasType();
  /**
   * @return The type.
   */
  RowexpressionMeta.DataTypeProto getType();
  /**
   * An unset type reads as the default DataTypeProto instance, never null, so check hasType first.
   */
  RowexpressionMeta.DataTypeProtoOrBuilder getTypeOrBuilder();

  /**
   * @return The serialPosition.
   */
  int getSerialPosition();
}
