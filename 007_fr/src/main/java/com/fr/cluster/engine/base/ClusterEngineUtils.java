package com.fr.cluster.engine.base;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.third.jgroups.Address;

import java.util.List;

/**
 * Helpers of the cluster engine.
 */
public final class ClusterEngineUtils {

    /**
     * System property naming the cluster, used in metrics labels.
     */
    public static final String CLUSTER_IDENTIFIER_PROPERTY = "fine.cluster.identifier";

    private static final String DEFAULT_CLUSTER_IDENTIFIER = "fine-cluster";

    private ClusterEngineUtils() {
    }

    /**
     * Name of the cluster this node belongs to: the system property
     * {@value #CLUSTER_IDENTIFIER_PROPERTY} when set; otherwise "fine-cluster" in cluster mode and
     * the node's own machine id when it runs alone.
     */
    public static String getClusterIdentifier() {
        String configured = System.getProperty(CLUSTER_IDENTIFIER_PROPERTY);
        if (configured != null && !configured.trim().isEmpty()) {
            return configured.trim();
        }
        if (ClusterBridge.isClusterMode()) {
            return DEFAULT_CLUSTER_IDENTIFIER;
        }
        return MachineMarker.currentID();
    }

    /**
     * The channel member of a node. Members are named after the node id, so the address whose
     * logical name equals the id is returned; null when the node is not a member.
     */
    public static Address transformAddress(ClusterNode node, List<Address> members) {
        if (node == null || members == null) {
            return null;
        }
        String id = node.getID();
        for (Address address : members) {
            if (address != null && address.toString().equals(id)) {
                return address;
            }
        }
        return null;
    }
}
