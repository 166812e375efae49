/*
 * Read accessors for an aggregation pair message: an index, a type given both as an enum and as
 * its raw int, and a detail that holds an aggregate kind or a formula, with getDetailCase
 * reporting which one is set.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.AggregateKindProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface SecondaryIndexAggregationPairProtoOrBuilder extends
		MessageOrBuilder {

	int getIndex();

	int getTypeValue();
	SecondaryAggregationType getType();

	boolean hasAggregateKind();
	int getAggregateKindValue();
	AggregateKindProto getAggregateKind();

	boolean hasFormula();
	RowExpressionProto getFormula();
	RowExpressionProtoOrBuilder getFormulaOrBuilder();

	public SecondaryIndexAggregationPairProto.DetailCase getDetailCase();
}
