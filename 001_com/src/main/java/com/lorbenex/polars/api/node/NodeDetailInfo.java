/*
 * Immutable record of one cluster node: its identity, role, address set and creation time, all
 * fixed at construction with only getters after. Two records are equal only when all four values
 * match, and hashCode uses the same four values, so records can serve as map keys or set members.
 */
package com.lorbenex.polars.api.node;

import com.lorbenex.polars.api.operation.ClusterAddressSet;

import java.util.Objects;

public class NodeDetailInfo{

    private final NodeType type;
    private final ClusterAddressSet clusterAddressSet;
    private final NodeIdentity nodeIdentity;
    private final long createTime;


    /**
     * Takes the identity first, unlike the field order, so check argument order at call sites.
     */
    public NodeDetailInfo(NodeIdentity nodeIdentity, NodeType type, ClusterAddressSet clusterAddressSet, long createTime) {
        this.type = type;
        this.nodeIdentity = nodeIdentity;
        this.clusterAddressSet = clusterAddressSet;
        this.createTime = createTime;
    }

    public NodeType getType() {
        return type;
    }

    public NodeIdentity getNodeIdentity() {
        return nodeIdentity;
    }

    public ClusterAddressSet getClusterAddressSet() {
        return clusterAddressSet;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NodeDetailInfo)) return false;
        NodeDetailInfo that = (NodeDetailInfo) o;
        // Compares the time and the enum by value and uses Objects.equals for the address set and
        // identity, which also treats two null values as equal.
        return createTime == that.createTime &&
                type == that.type &&
                Objects.equals(clusterAddressSet, that.clusterAddressSet) &&
                Objects.equals(nodeIdentity, that.nodeIdentity);
    }

    @Override
    public int hashCode() {
        return Objects.hash( type, clusterAddressSet, nodeIdentity, createTime);
    }
}
