package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * type is raw bytes with no string form. An unset serial_position reads as 0, the same as an
 * explicit 0.
 */
public interface ColumnDetailProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>string name = 1;</code>
   * @return The name.
   */
  String getName();
  /**
   * <code>string name = 1;</code>
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * <code>bytes type = 2;</code>
   * @return The type.
   */
  ByteString getType();

  /**
   * <pre>
   *代表当前字段在表中的第几列
   * </pre>
   *
   * <code>int32 serial_position = 3;</code>
   * @return The serialPosition.
   */
  int getSerialPosition();
}
