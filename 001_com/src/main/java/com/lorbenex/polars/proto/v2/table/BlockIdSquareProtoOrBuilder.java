/*
 * Read accessors for a message holding an int-to-int map, an int length and a repeated list of
 * longs. Map entries can be counted, tested, read whole, or fetched by key with either a default
 * or a throw.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

public interface BlockIdSquareProtoOrBuilder extends MessageOrBuilder {
    int getColumn2IndexMapCount();

    boolean containsColumn2IndexMap(int key);

    @Deprecated
    Map<Integer, Integer> getColumn2IndexMap();

    Map<Integer, Integer> getColumn2IndexMapMap();

    int getColumn2IndexMapOrDefault(int key, int defaultValue);

    int getColumn2IndexMapOrThrow(int key);

    int getBlockIdLength();

    List<Long> getBlockIdsList();

    int getBlockIdsCount();

    long getBlockIds(int index);
}
