/*
 * Read-only view of a node's name and id, both as strings.
 */
package com.lorbenex.polars.cluster.role;

public interface NodeInfo {
    String getNodeName();

    String getNodeId();
}
