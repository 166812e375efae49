package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Both the message and its Builder implement this interface, so read-only code can take either one
 * without calling build.
 */
public interface WindowBoundProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>bool isUnbounded = 1;</code>
   * @return The isUnbounded.
   */
  boolean getIsUnbounded();

  /**
   * <code>bool isPreceding = 2;</code>
   * @return The isPreceding.
   */
  boolean getIsPreceding();

  /**
   * <code>bool isCurrentRow = 3;</code>
   * @return The isCurrentRow.
   */
  boolean getIsCurrentRow();

  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   * @return Whether the offset field is set.
   */
  boolean hasOffset();
  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   * @return The offset.
   */
  RowExpressionProto getOffset();
  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   */
  RowExpressionProtoOrBuilder getOffsetOrBuilder();
}
