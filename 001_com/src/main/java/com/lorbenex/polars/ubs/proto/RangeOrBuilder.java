package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by Range and its Builder. Keys are uint32 and values are uint64, carried in
 * int and long, so large values read as negative. The OrThrow getters throw
 * IllegalArgumentException for an absent key. The OrDefault getters return the caller's default
 * instead.
 */
public interface RangeOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.Range)
    MessageOrBuilder {

  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  int getStartCount();
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  boolean containsStart(
      int key);
  /**
   * Use {@link #getStartMap()} instead.
   */
  @Deprecated
  java.util.Map<Integer, Long>
  getStart();
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  java.util.Map<Integer, Long>
  getStartMap();
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */

  long getStartOrDefault(
      int key,
      long defaultValue);
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */

  long getStartOrThrow(
      int key);

  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  int getEndCount();
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  boolean containsEnd(
      int key);
  /**
   * Use {@link #getEndMap()} instead.
   */
  @Deprecated
  java.util.Map<Integer, Long>
  getEnd();
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  java.util.Map<Integer, Long>
  getEndMap();
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */

  long getEndOrDefault(
      int key,
      long defaultValue);
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */

  long getEndOrThrow(
      int key);
}
