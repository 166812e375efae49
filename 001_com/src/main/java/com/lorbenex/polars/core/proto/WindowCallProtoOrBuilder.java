/*
 * Read-only view of a window-call message: an alias given both as a String and as raw ByteString
 * bytes, an indexed list of row-expression arguments with its count, an integer window function
 * kind, optional argument and return data types, an optional frame, three boolean flags and an
 * optional filter expression. The has methods report whether each optional message field is set.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface WindowCallProtoOrBuilder extends
    MessageOrBuilder {

  String getAlias();
  ByteString
      getAliasBytes();

  List<RowexpressionMeta.RowExpressionProto>
      getArgsList();
  RowexpressionMeta.RowExpressionProto getArgs(int index);
  int getArgsCount();
  List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder>
      getArgsOrBuilderList();
  RowexpressionMeta.RowExpressionProtoOrBuilder getArgsOrBuilder(
      int index);

  int getWindowFunKind();

  boolean hasArgType();
  RowexpressionMeta.DataTypeProto getArgType();
  RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder();

  boolean hasReturnType();
  RowexpressionMeta.DataTypeProto getReturnType();
  RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder();

  boolean hasFrame();
  WindowFrameProto getFrame();
  WindowFrameProtoOrBuilder getFrameOrBuilder();

  boolean getIgnoreNulls();

  boolean getDistinct();

  boolean getApproximate();

  boolean hasFilter();
  RowexpressionMeta.RowExpressionProto getFilter();
  RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder();
}
