/*
 * Read-only accessors for an aggregation plan node: its numeric id, group keys, aggregation keys
 * and calls, selected outputs, an optional nested source plan node and a list of grouping sets,
 * readable from both a built message and its builder. Each repeated field offers the same five
 * forms: whole list, element by index, count, and the OrBuilder list and element.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface AggregateNodeProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The id.
   */
  long getId();

  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getGroupKeysList();
  /**
   * Valid indexes run from zero to getGroupKeysCount() minus one; an empty list has none.
   */
  RowexpressionMeta.VariableReferenceProto getGroupKeys(int index);
  int getGroupKeysCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getGroupKeysOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
      int index);

  /**
   * Aggregation keys and aggregation calls are two separate lists; nothing here ties their
   * lengths, so pair them by index only after comparing both counts.
   */
  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getAggregationsKeyList();
  RowexpressionMeta.VariableReferenceProto getAggregationsKey(int index);
  int getAggregationsKeyCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getAggregationsKeyOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
      int index);

  java.util.List<AggregateCallProto> 
      getAggregationsValueList();
  AggregateCallProto getAggregationsValue(int index);
  int getAggregationsValueCount();
  java.util.List<? extends AggregateCallProtoOrBuilder> 
      getAggregationsValueOrBuilderList();
  AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
      int index);

  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getSelectedOutputsList();
  RowexpressionMeta.VariableReferenceProto getSelectedOutputs(int index);
  int getSelectedOutputsCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getSelectedOutputsOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getSelectedOutputsOrBuilder(
      int index);

  /**
   * @return Whether the source field is set.
   */
  boolean hasSource();
  /**
   * @return The source.
   */
  PlanNodeProto getSource();
  /**
   * Source has presence tracking, so check hasSource() before treating the returned node as
   * meaningful.
   */
  PlanNodeProtoOrBuilder getSourceOrBuilder();

  java.util.List<AggregateGroupingSetProto> 
      getGroupSetsList();
  AggregateGroupingSetProto getGroupSets(int index);
  int getGroupSetsCount();
  java.util.List<? extends AggregateGroupingSetProtoOrBuilder> 
      getGroupSetsOrBuilderList();
  AggregateGroupingSetProtoOrBuilder getGroupSetsOrBuilder(
      int index);
}
