/*
 * Read-only accessors for a message holding an optional nested table source and a string-to-string
 * properties map, usable on both the built message and its builder.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

public interface SpiderTableSourceProtoOrBuilder extends MessageOrBuilder {
    boolean hasTableSource();

    TableSourceProto getTableSource();

    TableSourceProtoOrBuilder getTableSourceOrBuilder();

    int getPropertiesCount();

    boolean containsProperties(
            String key);

    /**
     * Use {@link #getPropertiesMap()} instead.
     */
    @Deprecated
    Map<String, String> getProperties();

    Map<String, String> getPropertiesMap();

    String getPropertiesOrDefault(
            String key,
            String defaultValue);

    /**
     * Use this lookup only for keys that must be present; getPropertiesOrDefault handles missing
     * keys instead.
     */
    String getPropertiesOrThrow(
            String key);
}
