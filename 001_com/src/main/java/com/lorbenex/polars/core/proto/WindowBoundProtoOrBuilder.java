package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by WindowBoundProto and its Builder, so callers can read a bound whether it is
 * built or still being edited.
 */
public interface WindowBoundProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:plannode.WindowBoundProto)
    MessageOrBuilder {

  /**
   * <code>bool isUnbounded = 1;</code>
   */
  boolean getIsUnbounded();

  /**
   * <code>bool isPreceding = 2;</code>
   */
  boolean getIsPreceding();

  /**
   * <code>bool isCurrentRow = 3;</code>
   */
  boolean getIsCurrentRow();

  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  boolean hasOffset();
  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  RowexpressionMeta.RowExpressionProto getOffset();
  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  RowexpressionMeta.RowExpressionProtoOrBuilder getOffsetOrBuilder();
}
