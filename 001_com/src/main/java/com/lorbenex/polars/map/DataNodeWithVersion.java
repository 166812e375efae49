package com.lorbenex.polars.map;

/**
 * A data node at one version of it.
 */
public interface DataNodeWithVersion extends DataNode {

    long version();

    /**
     * The same node without the version.
     */
    DataNode dropVersion();
}
