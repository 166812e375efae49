/*
 * Tracks which node ids were in the latest cluster view and logs each node that joins or leaves
 * between views. Reachability checks are answered from that set.
 */
package com.fr.cluster.engine.member.beat.membership;

import com.fr.cluster.core.ClusterView;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录当前可达的集群节点，随集群视图变化更新
 */
public class NodeReachableHub {

    private static final NodeReachableHub INSTANCE = new NodeReachableHub();

    /**
     * Always replaced as a whole and never changed in place, so isReachable reads it without
     * locking while writers stay synchronized.
     */
    private volatile Set<String> reachable = Collections.emptySet();

    public static NodeReachableHub getInstance() {
        return INSTANCE;
    }

    private NodeReachableHub() {
    }

    public synchronized void handleViewChange(ClusterView view) {
        // A fresh set, so later changes to the view's id list do not alter what is stored.
        Set<String> now = new HashSet<>(view.listNodesIds());
        Set<String> before = reachable;
        for (String id : now) {
            if (!before.contains(id)) {
                FineLoggerFactory.getLogger().info("[Cluster] node {} reachable", id);
            }
        }
        for (String id : before) {
            if (!now.contains(id)) {
                FineLoggerFactory.getLogger().warn("[Cluster] node {} unreachable", id);
            }
        }
        reachable = Collections.unmodifiableSet(now);
    }

    public boolean isReachable(String nodeId) {
        // A null id is never reachable; after stop every id is unreachable until the next view
        // change.
        return nodeId != null && reachable.contains(nodeId);
    }

    public synchronized void stop() {
        reachable = Collections.emptySet();
    }
}
