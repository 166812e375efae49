/*
 * Immutable description of a node's role: snapshot identity, role type, creation time in
 * milliseconds and cluster address set. The factory methods stamp the current time when no
 * timestamp is given, and createStandalone builds a standalone info with the standalone address
 * set. updateSnap swaps only the identity and keeps the type, timestamp and addresses. Equality
 * and hashing use all four fields, so infos with the same identity but different creation times
 * are not equal.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.net.ClusterAddressSet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * master/worker 的info信息
 * */
public class SimpleRoleInfo implements RoleInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleRoleInfo.class);

    private final SnapRoleIdentity identity;
    /**
     * Epoch milliseconds from System.currentTimeMillis unless given explicitly; updateSnap carries
     * it over, so a node keeps its creation time across identity changes.
     */
    private final long createTimestamp;
    private final RoleType type;

    private final ClusterAddressSet clusterAddressSet;

    private SimpleRoleInfo(SnapRoleIdentity identity, RoleType type, long createTimestamp, ClusterAddressSet clusterAddressSet) {
        this.identity = identity;
        this.type = type;
        this.createTimestamp = createTimestamp;
        this.clusterAddressSet = clusterAddressSet;
    }

    public static SimpleRoleInfo create(SnapRoleIdentity identity, RoleType type, ClusterAddressSet clusterAddressSet) {
        return create(identity, type, System.currentTimeMillis(), clusterAddressSet);
    }

    public static SimpleRoleInfo create(SnapRoleIdentity identity, RoleType type, long createTimestamp, ClusterAddressSet
            clusterAddressSet) {
        return new SimpleRoleInfo(identity, type, createTimestamp, clusterAddressSet);
    }

    public static SimpleRoleInfo createStandalone(SnapRoleIdentity identity) {
        InetAddress localHost = null;
        try {
            localHost = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            // If the local host name cannot be resolved, standalone creation fails with an
            // IllegalStateException that carries the identity.
            throw new IllegalStateException("Create standalone:[" + identity + "]", e);
        }
        // Standalone infos use RoleType.STAND_ALON and ClusterAddressSet.createStandAlone, stamped
        // with the current time.
        return new SimpleRoleInfo(identity, RoleType.STAND_ALON, System.currentTimeMillis(), ClusterAddressSet
                .createStandAlone());
    }

    public SimpleRoleInfo updateSnap(SnapRoleIdentity snapRoleIdentity) {
        // Returns a new object instead of mutating this one; for example, an info with identity A
        // stamped 1000 becomes identity B still stamped 1000, and the two are not equal.
        return new SimpleRoleInfo(snapRoleIdentity, type, createTimestamp, clusterAddressSet);
    }

    @Override
    public RoleType getRoleType() {
        return type;
    }

    @Override
    public SnapRoleIdentity getIdentity() {
        return identity;
    }

    @Override
    public long createTimestamp() {
        return createTimestamp;
    }

    @Override
    public String getNodeName() {
        // The node name and id are read from the snapshot identity's role name and uuid, so they
        // follow any updateSnap.
        return identity.getRoleName();
    }

    @Override
    public String getNodeId() {
        return identity.getUuid();
    }

    @Override
    public ClusterAddressSet getClusterAddressSet() {
        return clusterAddressSet;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, an instance of a subclass never equals a plain
        // SimpleRoleInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleRoleInfo that = (SimpleRoleInfo) o;
        return createTimestamp == that.createTimestamp && Objects.equals(identity, that.identity) && type == that.type && Objects.equals(clusterAddressSet, that.clusterAddressSet);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping equal objects at equal hash
        // codes.
        return Objects.hash(identity, createTimestamp, type, clusterAddressSet);
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + identity +
                ", timestamp=" + createTimestamp +
                ", address=" + clusterAddressSet +
                ", type=" + type +
                '}';
    }
}
