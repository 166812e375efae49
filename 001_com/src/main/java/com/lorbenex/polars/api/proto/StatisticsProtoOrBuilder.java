package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read side shared by StatisticsProto and its Builder, so code can read either without building.
 * On both, key arguments must not be null, an absent map reads as empty, and getColumnStatsOrThrow
 * throws IllegalArgumentException for a missing key.
 */
public  interface StatisticsProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>bool contains = 1;</code>
     */
    boolean getContains();

    /**
     * <code>bytes tableStat = 2;</code>
     */
    com.lorbenex.polars.protobuf.ByteString getTableStat();

    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    int getColumnStatsCount();
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    boolean containsColumnStats(
            String key);
    /**
     * Use {@link #getColumnStatsMap()} instead.
     */
    @Deprecated
    Map<String, ByteString>
    getColumnStats();
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    Map<String, ByteString>
    getColumnStatsMap();
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */

    ByteString getColumnStatsOrDefault(
            String key,
            ByteString defaultValue);
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */

    ByteString getColumnStatsOrThrow(
            String key);
}
