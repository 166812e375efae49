package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * This is the read-only view shared by the message and its builder, so callers can read fields
 * without knowing which one they hold. Map reads reject null keys, and getColStatsOrThrow throws
 * when the key is absent.
 */
public interface StatisticResultProtoOrBuilder extends
           MessageOrBuilder {
  /**
   * <pre>
   * 是否存在表级别的统计信息
   * </pre>
   *
   * <code>bool exist = 1;</code>
   * @return The exist.
   */
  boolean getExist();


  /**
   * <pre>
   * 表级别统计信息的统计量列表序列化结果
   * </pre>
   *
   * <code>bytes tableStat = 2;</code>
   * @return The tableStat.
   */
  com.lorbenex.polars.protobuf.ByteString getTableStat();

  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  int getColStatsCount();
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  boolean containsColStats(
          String key);
  /**
   * Use {@link #getColStatsMap()} instead.
   */
  @Deprecated
  Map<String, com.lorbenex.polars.protobuf.ByteString>
  getColStats();
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  Map<String, com.lorbenex.polars.protobuf.ByteString>
  getColStatsMap();
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */

  com.lorbenex.polars.protobuf.ByteString getColStatsOrDefault(
          String key,
          com.lorbenex.polars.protobuf.ByteString defaultValue);
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */

  com.lorbenex.polars.protobuf.ByteString getColStatsOrThrow(
          String key);
}
