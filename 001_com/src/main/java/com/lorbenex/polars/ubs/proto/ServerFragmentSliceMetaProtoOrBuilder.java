/*
 * Declares the read access that a protobuf message and its builder share to three maps: chunk id
 * to slice serial, chunk id to slice index, and slice serial to slice name. Each map offers a
 * count, a key test, a full map view, and two single-key lookups, one taking a fallback value and
 * one without.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

public interface ServerFragmentSliceMetaProtoOrBuilder extends MessageOrBuilder {

    int getChunkId2SliceSerialCount();

    boolean containsChunkId2SliceSerial(long key);

    @Deprecated
    Map<Long, Long> getChunkId2SliceSerial();

    Map<Long, Long> getChunkId2SliceSerialMap();

    long getChunkId2SliceSerialOrDefault(long key, long defaultValue);

    long getChunkId2SliceSerialOrThrow(long key);

    int getChunkId2SliceIndexCount();

    boolean containsChunkId2SliceIndex(long key);

    @Deprecated
    Map<Long, Integer> getChunkId2SliceIndex();

    Map<Long, Integer> getChunkId2SliceIndexMap();

    int getChunkId2SliceIndexOrDefault(long key, int defaultValue);

    int getChunkId2SliceIndexOrThrow(long key);

    int getSerial2SliceNameCount();

    boolean containsSerial2SliceName(long key);

    @Deprecated
    Map<Long, String> getSerial2SliceName();

    Map<Long, String> getSerial2SliceNameMap();

    String getSerial2SliceNameOrDefault(long key, String defaultValue);

    String getSerial2SliceNameOrThrow(long key);
}
