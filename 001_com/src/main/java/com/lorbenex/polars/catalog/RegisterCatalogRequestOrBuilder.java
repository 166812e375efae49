package com.lorbenex.polars.catalog;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * A read-only view shared by RegisterCatalogRequest and its builder. properties is a
 * string-to-string map whose keys are unique; when the same key appears more than once on the
 * wire, the later entry replaces the earlier one. getProperties is deprecated in favour of
 * getPropertiesMap.
 */
public interface RegisterCatalogRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the name of the catalog
     * </pre>
     *
     * <code>string catalogName = 1;</code>
     *
     * @return The catalogName.
     */
    String getCatalogName();

    /**
     * <pre>
     * the name of the catalog
     * </pre>
     *
     * <code>string catalogName = 1;</code>
     *
     * @return The bytes for catalogName.
     */
    ByteString
    getCatalogNameBytes();

    /**
     * <code>map&lt;string, string&gt; properties = 2;</code>
     */
    int getPropertiesCount();

    /**
     * <code>map&lt;string, string&gt; properties = 2;</code>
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
     * <code>map&lt;string, string&gt; properties = 2;</code>
     */
    Map<String, String>
    getPropertiesMap();

    /**
     * <code>map&lt;string, string&gt; properties = 2;</code>
     */

    String getPropertiesOrDefault(
            String key,
            String defaultValue);

    /**
     * <code>map&lt;string, string&gt; properties = 2;</code>
     */

    String getPropertiesOrThrow(
            String key);
}
