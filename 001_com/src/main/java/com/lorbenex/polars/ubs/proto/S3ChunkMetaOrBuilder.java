/*
 * Declares read access, shared by a message and its builder, to three maps: value from long keys
 * to ChunkPos, range from string keys to Range, and deleteMark from string keys to DeleteRange.
 * Each map comes with a count, a presence check, a full map view and single-key lookups.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface S3ChunkMetaOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.S3ChunkMeta)
    MessageOrBuilder {

  int getValueCount();
  boolean containsValue(
      long key);
  /**
   * Use {@link #getValueMap()} instead.
   */
  @Deprecated
  java.util.Map<Long, ChunkPos>
  getValue();
  java.util.Map<Long, ChunkPos>
  getValueMap();

  ChunkPos getValueOrDefault(
      long key,
      ChunkPos defaultValue);

  ChunkPos getValueOrThrow(
      long key);

  int getRangeCount();
  boolean containsRange(
      String key);
  /**
   * Use {@link #getRangeMap()} instead.
   */
  @Deprecated
  java.util.Map<String, Range>
  getRange();
  /**
   * Each Range value carries its own start and end maps from uint32 keys to uint64 values.
   */
  java.util.Map<String, Range>
  getRangeMap();

  Range getRangeOrDefault(
      String key,
      Range defaultValue);

  Range getRangeOrThrow(
      String key);

  int getDeleteMarkCount();
  boolean containsDeleteMark(
      String key);
  /**
   * Use {@link #getDeleteMarkMap()} instead.
   */
  @Deprecated
  java.util.Map<String, DeleteRange>
  getDeleteMark();
  java.util.Map<String, DeleteRange>
  getDeleteMarkMap();

  DeleteRange getDeleteMarkOrDefault(
      String key,
      DeleteRange defaultValue);

  DeleteRange getDeleteMarkOrThrow(
      String key);
}
