package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * This read-only view is shared by WindowBoundProto and its Builder, so a bound can be read
 * without building it first. getOffset returns the default instance, never null; check hasOffset.
 */
public interface WindowBoundProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:plannode.v2.WindowBoundProto)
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
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   * @return Whether the offset field is set.
   */
  boolean hasOffset();
  /**
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   * @return The offset.
   */
  RowExpressionProto getOffset();
  /**
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   */
  RowExpressionProtoOrBuilder getOffsetOrBuilder();
}
