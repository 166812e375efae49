/*
 * Read-only accessors for a common table expression source: an opaque byte payload for the node, a
 * name with its raw bytes, a list of output variable references and a boolean flag, readable from
 * both a built message and its builder.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface CommonTableExpressionSourceProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The node.
   */
  ByteString getNode();

  /**
   * @return The name.
   */
  String getName();
  /**
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getOutputsList();
  RowexpressionMeta.VariableReferenceProto getOutputs(int index);
  int getOutputsCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getOutputsOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(
      int index);

  /**
   * @return The repeated.
   */
  boolean getRepeated();
}
