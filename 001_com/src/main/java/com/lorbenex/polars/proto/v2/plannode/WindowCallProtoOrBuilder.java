/*
 * Offers one read-only view, shared by a window function call message and its builder, of a list
 * of argument expressions, a function kind given both as a raw number and as an enum, an alias
 * readable as text or as bytes, an optional argument type, return type and frame, and three flags.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowCallProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:plannode.v2.WindowCallProto)
    MessageOrBuilder {

  /**
   * The arguments can be read as a whole list, by index, as a count, or through the or-builder
   * view.
   */
  List<RowExpressionProto>
      getArgsList();
  RowExpressionProto getArgs(int index);
  int getArgsCount();
  List<? extends RowExpressionProtoOrBuilder> 
      getArgsOrBuilderList();
  RowExpressionProtoOrBuilder getArgsOrBuilder(
      int index);

  int getWindowFunKindValue();
  WindowFunctionKindProto getWindowFunKind();

  String getAlias();
  ByteString
      getAliasBytes();

  boolean hasArgType();
  DataTypeProto getArgType();
  DataTypeProtoOrBuilder getArgTypeOrBuilder();

  boolean hasReturnType();
  DataTypeProto getReturnType();
  DataTypeProtoOrBuilder getReturnTypeOrBuilder();

  boolean hasFrame();
  WindowFrameProto getFrame();
  WindowFrameProtoOrBuilder getFrameOrBuilder();

  boolean getIgnoreNulls();

  boolean getDistinct();

  boolean getApproximate();
}
