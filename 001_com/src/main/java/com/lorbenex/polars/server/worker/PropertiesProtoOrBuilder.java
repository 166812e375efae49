package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read view shared by PropertiesProto and its builder, over one string-to-string map in field 1.
 * getProperties is a deprecated alias of getPropertiesMap, and getPropertiesOrThrow throws when
 * the key is absent.
 */
public interface PropertiesProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:PropertiesProto)
        MessageOrBuilder {

    /**
     * <code>map&lt;string, string&gt; properties = 1;</code>
     */
    int getPropertiesCount();

    /**
     * <code>map&lt;string, string&gt; properties = 1;</code>
     */
    boolean containsProperties(
            String key);

    /**
     * Use {@link #getPropertiesMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getProperties();

    /**
     * <code>map&lt;string, string&gt; properties = 1;</code>
     */
    Map<String, String>
    getPropertiesMap();

    /**
     * <code>map&lt;string, string&gt; properties = 1;</code>
     */

    String getPropertiesOrDefault(
            String key,
            String defaultValue);

    /**
     * <code>map&lt;string, string&gt; properties = 1;</code>
     */

    String getPropertiesOrThrow(
            String key);
}
