package com.lorbenex.polars.map;

import com.lorbenex.polars.proto.map.NetworkMeta;

/**
 * A node of the data network (such as a table), identified by its id.
 */
public interface DataNode {

    String getId();

    String getDescName();

    String getScope();

    long getCreationTime();

    NetworkMeta.DataNodeType getNodeType();

    /**
     * The node itself, without a version if it carries one.
     */
    static DataNode ensureNoVersion(DataNode node) {
        return node instanceof DataNodeWithVersion ? ((DataNodeWithVersion) node).dropVersion() : node;
    }
}
