package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * A wire number outside JoinClauseKindProto cannot map to a named constant; the Value getter still
 * returns that raw number.
 */
public interface EqualJoinClauseProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return Whether the left field is set.
   */
  boolean hasLeft();
  /**
   * @return The left.
   */
  RowexpressionMeta.VariableReferenceProto getLeft();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getLeftOrBuilder();

  /**
   * @return Whether the right field is set.
   */
  boolean hasRight();
  /**
   * @return The right.
   */
  RowexpressionMeta.VariableReferenceProto getRight();
  /**
   * Left and right are independent message fields; each unset side reads as a default reference.
   */
  RowexpressionMeta.VariableReferenceProtoOrBuilder getRightOrBuilder();

  /**
   * @return The enum numeric value on the wire for joinClauseKind.
   */
  int getJoinClauseKindValue();
  /**
   * @return The joinClauseKind.
   */
  JoinClauseKindProto getJoinClauseKind();
}
