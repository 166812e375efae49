/*
 * Read accessors for a message holding an int row value and two repeated nested-message lists,
 * column infos and column data. Each list can be read whole, by index or by count, or as views
 * whose elements may be built messages or live builders.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface BlockProtoOrBuilder extends MessageOrBuilder {
    int getRow();

    List<ColumnInfoProto> getColumnInfoList();

    ColumnInfoProto getColumnInfo(int index);

    int getColumnInfoCount();

    List<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder> getColumnInfoOrBuilderList();

    com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(int index);

    List<ColumnProto> getColumnDataList();

    ColumnProto getColumnData(int index);

    int getColumnDataCount();

    List<? extends com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder> getColumnDataOrBuilderList();

    com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder getColumnDataOrBuilder(int index);
}
