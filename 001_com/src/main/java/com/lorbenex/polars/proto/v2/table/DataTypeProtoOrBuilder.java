package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by DataTypeProto and its Builder, so code can inspect the four fields on
 * either one without building a message first.
 */
public interface DataTypeProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:table.v2.DataTypeProto)
    MessageOrBuilder {

  /**
   * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
   * @return The enum numeric value on the wire for primitiveType.
   */
  int getPrimitiveTypeValue();
  /**
   * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
   * @return The primitiveType.
   */
  PrimitiveDataTypeProto getPrimitiveType();

  /**
   * <code>bool isNullable = 2;</code>
   * @return The isNullable.
   */
  boolean getIsNullable();

  /**
   * <code>bool isErrable = 3;</code>
   * @return The isErrable.
   */
  boolean getIsErrable();

  /**
   * <code>bytes extra = 4;</code>
   * @return The extra.
   */
  ByteString getExtra();
}
