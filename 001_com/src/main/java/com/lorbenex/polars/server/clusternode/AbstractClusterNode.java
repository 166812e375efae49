/*
 * Base for cluster nodes, leaving connect() to each concrete node.
 */
package com.lorbenex.polars.server.clusternode;

public abstract class AbstractClusterNode implements ClusterNode {
    protected abstract void connect() throws Exception;
}
