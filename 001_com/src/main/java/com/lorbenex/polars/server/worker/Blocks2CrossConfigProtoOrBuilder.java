/*
 * Read accessors for a message carrying two integer field lists, X and Y, and two repeated
 * aggregation-pair entries. Each repeated value is exposed as a whole list, an indexed getter and
 * a count. The aggregation entries also get OrBuilder list and element accessors, typed as the
 * matching OrBuilder interfaces. Only reads are declared here; nothing in this interface modifies
 * the message.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface Blocks2CrossConfigProtoOrBuilder extends MessageOrBuilder {

    List<Integer> getXFieldsList();

    int getXFieldsCount();

    int getXFields(int index);

    List<Integer> getYFieldsList();

    int getYFieldsCount();

    int getYFields(int index);

    /**
     * Index-based getters below take an index that must lie below the matching count.
     */
    List<IndexAggregationPairProto>
    getIndexAggregationsList();

    IndexAggregationPairProto getIndexAggregations(int index);

    int getIndexAggregationsCount();

    List<? extends IndexAggregationPairProtoOrBuilder>
    getIndexAggregationsOrBuilderList();

    IndexAggregationPairProtoOrBuilder getIndexAggregationsOrBuilder(
    int index);

    List<SecondaryIndexAggregationPairProto>
    getSecondaryIndexAggregationsList();

    SecondaryIndexAggregationPairProto getSecondaryIndexAggregations(int index);

    int getSecondaryIndexAggregationsCount();

    List<? extends SecondaryIndexAggregationPairProtoOrBuilder>
    getSecondaryIndexAggregationsOrBuilderList();

    SecondaryIndexAggregationPairProtoOrBuilder getSecondaryIndexAggregationsOrBuilder(
    int index);
}
