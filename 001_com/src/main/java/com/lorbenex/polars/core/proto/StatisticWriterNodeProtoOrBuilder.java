/*
 * Read-only accessors shared by a statistic-writer plan message and its builder: a node id, one
 * optional source plan node, a snapshot-table byte payload and a repeated list of column names.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface StatisticWriterNodeProtoOrBuilder extends MessageOrBuilder {

    long getId();

    boolean hasSource();

    PlanNodeProto getSource();

    PlanNodeProtoOrBuilder getSourceOrBuilder();

    ByteString getSnapTable();

    List<String> getColNamesList();

    int getColNamesCount();

    String getColNames(int index);

    ByteString getColNamesBytes(int index);
}
