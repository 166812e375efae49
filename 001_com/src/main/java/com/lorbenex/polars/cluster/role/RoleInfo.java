/*
 * Describes one role instance: its versioned identity, type, creation time, hosting node and
 * cluster addresses.
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.net.ClusterAddressSet;

public interface RoleInfo {

    SnapRoleIdentity getIdentity();

    RoleType getRoleType();

    long createTimestamp();

    String getNodeName();

    String getNodeId();

    ClusterAddressSet getClusterAddressSet();
}
