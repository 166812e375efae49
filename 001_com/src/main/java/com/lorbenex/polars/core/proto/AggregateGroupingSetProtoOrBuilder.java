/*
 * Read-only accessors for a grouping set, whose only content is a repeated list of group-key
 * variable references, readable alike from a built message and its builder.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface AggregateGroupingSetProtoOrBuilder extends
    MessageOrBuilder {

  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getGroupKeysList();
  RowexpressionMeta.VariableReferenceProto getGroupKeys(int index);
  int getGroupKeysCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getGroupKeysOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
      int index);
}
