package com.lorbenex.polars.catalog;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * A read-only view shared by DropCatalogRequest and its Builder, so readers work the same
 * whichever of the two they hold.
 */
public interface DropCatalogRequestOrBuilder extends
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
     * <code>bool needExists = 2;</code>
     *
     * @return The needExists.
     */
    boolean getNeedExists();
}
