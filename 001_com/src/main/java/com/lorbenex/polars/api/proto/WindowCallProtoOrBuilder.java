package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Both the message and its Builder implement this interface. getKindValue gives the raw number
 * from the wire, while getKind gives that number as a WindowKindProto.
 */
public interface WindowCallProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The alias.
   */
  String getAlias();
  /**
   * @return The bytes for alias.
   */
  ByteString getAliasBytes();

  /**
   * @return The enum numeric value on the wire for kind.
   */
  int getKindValue();
  /**
   * @return The kind.
   */
  WindowKindProto getKind();

  List<RowExpressionProto> getOperandsList();
  /**
   * Valid indexes run from 0 to getOperandsCount() - 1.
   */
  RowExpressionProto getOperands(int index);
  int getOperandsCount();
  List<? extends RowExpressionProtoOrBuilder> 
      getOperandsOrBuilderList();
  RowExpressionProtoOrBuilder getOperandsOrBuilder(
          int index);

  /**
   * @return Whether the frame field is set.
   */
  boolean hasFrame();
  /**
   * @return The frame.
   */
  WindowFrameProto getFrame();
  /**
   * Check hasFrame to tell an unset frame apart from an empty one.
   */
  WindowFrameProtoOrBuilder getFrameOrBuilder();

  /**
   * @return The ignoreNulls.
   */
  boolean getIgnoreNulls();

  /**
   * @return The distinct.
   */
  boolean getDistinct();

  /**
   * @return The approximate.
   */
  boolean getApproximate();

  /**
   * @return Whether the filter field is set.
   */
  boolean hasFilter();
  /**
   * @return The filter.
   */
  RowExpressionProto getFilter();
  /**
   * Check hasFilter to tell an unset filter apart from an empty one.
   */
  RowExpressionProtoOrBuilder getFilterOrBuilder();
}
