package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read view shared by the message and its builder. hasTableIdentifier tells an unset table
 * identifier from a set one. The property map goes from string to string. getNeedChangProperties
 * is the deprecated name for the same map. The OrDefault lookup returns the given default for a
 * missing key.
 */
public interface UpdatePropertiesRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * 表名
     * </pre>
     *
     * @return Whether the tableIdentifier field is set.
     */
    boolean hasTableIdentifier();
    /**
     * <pre>
     * 表名
     * </pre>
     *
     * @return The tableIdentifier.
     */
    TableIdentifierProto getTableIdentifier();
    /**
     * <pre>
     * 表名
     * </pre>
     */
    TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder();

    /**
     * <pre>
     * 属性
     * </pre>
     */
    int getNeedChangPropertiesCount();
    /**
     * <pre>
     * 属性
     * </pre>
     */
    boolean containsNeedChangProperties(
            String key);
    /**
     * Use {@link #getNeedChangPropertiesMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getNeedChangProperties();
    /**
     * <pre>
     * 属性
     * </pre>
     */
    Map<String, String>
    getNeedChangPropertiesMap();
    /**
     * <pre>
     * 属性
     * </pre>
     */

    String getNeedChangPropertiesOrDefault(
            String key,
            String defaultValue);
    /**
     * <pre>
     * 属性
     * </pre>
     */

    String getNeedChangPropertiesOrThrow(
            String key);
}
