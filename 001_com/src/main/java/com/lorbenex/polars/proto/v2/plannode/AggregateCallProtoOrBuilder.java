package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Protobuf interface {@code AggregateCallProto}
 */
public interface AggregateCallProtoOrBuilder extends
        MessageOrBuilder {

  /**
   * @return The enum numeric value on the wire for aggregationType.
   */
  int getAggregationTypeValue();

  /**
   * @return The aggregationType.
   */
  AggregateTypeProto getAggregationType();

  /**
   * @return Whether the argType field is set.
   */
  boolean hasArgType();
  /**
   * @return The argType.
   */
  DataTypeProto getArgType();
  /**
   * Read-only view of argType. Like getArgType it is never null when unset, so use hasArgType to
   * tell unset from default.
   */
  DataTypeProtoOrBuilder getArgTypeOrBuilder();

  /**
   * @return Whether the returnType field is set.
   */
  boolean hasReturnType();
  /**
   * @return The returnType.
   */
  DataTypeProto getReturnType();
  /**
   * Never null when unset; use hasReturnType to tell an absent returnType from a default one.
   */
  DataTypeProtoOrBuilder getReturnTypeOrBuilder();

  /**
   * @return Whether the input field is set.
   */
  boolean hasInput();
  /**
   * @return The input.
   */
  VariableReferenceProto getInput();
  /**
   * Never null when unset; only hasInput shows whether an input was given.
   */
  VariableReferenceProtoOrBuilder getInputOrBuilder();

  /**
   * @return The enum numeric value on the wire for aggregatePeriodType.
   */
  int getAggregatePeriodTypeValue();

  /**
   * @return The aggregatePeriodType.
   */
  AggregatePeriodTypeProto getAggregatePeriodType();

  /**
   * @return The alias.
   */
  String getAlias();
  /**
   * @return The bytes for alias.
   */
  ByteString
      getAliasBytes();

  /**
   * @return The distinct.
   */
  boolean getDistinct();

  /**
   * @return The approximate.
   */
  boolean getApproximate();

  /**
   * @return The ignoreNulls.
   */
  boolean getIgnoreNulls();

  /**
   * Operands in their encoded order. getOperands(index) throws for an index outside
   * 0..getOperandsCount()-1.
   */
  java.util.List<RowExpressionProto>
      getOperandsList();
  RowExpressionProto getOperands(int index);
  int getOperandsCount();
  java.util.List<? extends RowExpressionProtoOrBuilder>
      getOperandsOrBuilderList();
  RowExpressionProtoOrBuilder getOperandsOrBuilder(
          int index);

  /**
   * Sort keys in their encoded order; the first key is the primary sort. The list may be empty.
   */
  java.util.List<SortSchemaProto>
      getOrderKeysList();
  SortSchemaProto getOrderKeys(int index);
  int getOrderKeysCount();
  java.util.List<? extends SortSchemaProtoOrBuilder>
      getOrderKeysOrBuilderList();
  SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
          int index);

  /**
   * @return Whether the filter field is set.
   */
  boolean hasFilter();
  /**
   * @return The filter.
   */
  RowExpressionProto getFilter();
  /**
   * Never null when unset; check hasFilter before treating the filter as a row condition.
   */
  RowExpressionProtoOrBuilder getFilterOrBuilder();
}
