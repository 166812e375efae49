/*
 * Read-only accessors for an aggregate plan node message: a numeric id plus four repeated fields
 * holding group keys, aggregation keys, aggregation calls and outputs. Each repeated field has the
 * same five accessors: the whole list, an element by index, a count, and list or indexed views
 * typed as the OrBuilder interface.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Protobuf interface {@code AggregateNodeProto}
 */
public interface AggregateNodeProtoOrBuilder extends
        MessageOrBuilder {

  /**
   * @return The id.
   */
  long getId();

  java.util.List<VariableReferenceProto>
      getGroupKeysList();
  VariableReferenceProto getGroupKeys(int index);
  int getGroupKeysCount();
  java.util.List<? extends VariableReferenceProtoOrBuilder>
      getGroupKeysOrBuilderList();
  VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
          int index);

  /**
   * Aggregation keys and aggregation values are two separate repeated fields, each with its own
   * count; nothing in this interface checks that their lengths match.
   */
  java.util.List<VariableReferenceProto>
      getAggregationsKeyList();
  VariableReferenceProto getAggregationsKey(int index);
  int getAggregationsKeyCount();
  java.util.List<? extends VariableReferenceProtoOrBuilder>
      getAggregationsKeyOrBuilderList();
  VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
          int index);

  java.util.List<AggregateCallProto>
      getAggregationsValueList();
  AggregateCallProto getAggregationsValue(int index);
  int getAggregationsValueCount();
  java.util.List<? extends AggregateCallProtoOrBuilder>
      getAggregationsValueOrBuilderList();
  AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
          int index);

  java.util.List<VariableReferenceProto>
      getOutputsList();
  VariableReferenceProto getOutputs(int index);
  int getOutputsCount();
  java.util.List<? extends VariableReferenceProtoOrBuilder>
      getOutputsOrBuilderList();
  VariableReferenceProtoOrBuilder getOutputsOrBuilder(
          int index);
}
