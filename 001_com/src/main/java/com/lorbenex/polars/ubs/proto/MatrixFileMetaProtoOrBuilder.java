/*
 * Read accessors shared by the MatrixFileMetaProto message and its builder, covering name, uuid,
 * user path, timestamp, column max index and the repeated columns.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface MatrixFileMetaProtoOrBuilder extends MessageOrBuilder {
    String getName();

    ByteString getNameBytes();

    String getUuid();

    ByteString getUuidBytes();

    String getUserPath();

    ByteString getUserPathBytes();

    long getTimestamp();

    int getColumnMaxIndex();

    List<MatrixColumnProto> getColumnsList();

    /**
     * The index must lie between 0 and getColumnsCount() minus one.
     */
    MatrixColumnProto getColumns(int index);

    int getColumnsCount();

    List<? extends MatrixColumnProtoOrBuilder> getColumnsOrBuilderList();

    MatrixColumnProtoOrBuilder getColumnsOrBuilder(int index);
}
