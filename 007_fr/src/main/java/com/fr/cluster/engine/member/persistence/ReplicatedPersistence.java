/*
 * Saves node traits in two ways. In cluster mode with a context set, they go into the cluster
 * core's replicated map. Otherwise they are set on the node object held by the local view.
 * getNodeState joins the replicated map's node keys with NodeReachableHub to report each node as a
 * member or suspended.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.core.ClusterContext;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.engine.member.beat.membership.NodeReachableHub;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * 节点信息保存在集群核心的复制表中，更新后复制到所有成员；
 * 没有集群核心时（单机）直接更新本机节点。
 */
public class ReplicatedPersistence implements ClusterPersistence {

    private static final ReplicatedPersistence INSTANCE = new ReplicatedPersistence();

    public static ReplicatedPersistence getInstance() {
        return INSTANCE;
    }

    private ReplicatedPersistence() {
    }

    @Override
    public void updateNodeTrait(String nodeId, NodeTrait trait) {
        // Both checks are needed: cluster mode without a context yet falls back to the local view
        // path.
        ClusterContext context = ClusterInvokerManager.getInstance().getContext();
        if (ClusterBridge.isClusterMode() && context != null) {
            ConcurrentMap<String, Object> replicated = context.getReplicated();
            String key = ClusterCore.NODE_PREFIX + nodeId;
            Object node = replicated.get(key);
            // Also covers a missing key, since null is not an instance of anything; the trait is
            // then dropped with a warning and no entry is created.
            if (!(node instanceof FineClusterNode)) {
                FineLoggerFactory.getLogger().warn("[Cluster] node {} not found, trait {} not saved", nodeId, trait.getType());
                return;
            }
            ((FineClusterNode) node).putTrait(trait);
            // 写回才会复制到其他成员
            replicated.put(key, node);
            return;
        }
        // Local path: the trait is set on the view's own node object in place.
        ClusterNode node = ClusterBridge.getView().getNodeById(nodeId);
        if (node instanceof FineClusterNode) {
            ((FineClusterNode) node).putTrait(trait);
        } else {
            FineLoggerFactory.getLogger().warn("[Cluster] node {} not found, trait {} not saved", nodeId, trait.getType());
        }
    }

    /**
     * 本节点看到的各节点状态: 复制表中登记的节点可达时为成员, 不可达(尚未被清理)时为失联待定;
     * 单机时只有本机, 为成员
     *
     * @return 节点id到状态
     */
    public Map<String, ClusterNodeState> getNodeState() {
        Map<String, ClusterNodeState> states = new HashMap<>();
        ClusterContext context = ClusterInvokerManager.getInstance().getContext();
        if (ClusterBridge.isClusterMode() && context != null) {
            // Only keys with the node prefix count; other entries in the replicated map are
            // ignored. E.g. key NODE_PREFIX + "n2" gives id n2: Member if n2 was in the latest
            // view, else Suspend.
            for (String key : context.getReplicated().keySet()) {
                if (key.startsWith(ClusterCore.NODE_PREFIX)) {
                    String nodeId = key.substring(ClusterCore.NODE_PREFIX.length());
                    states.put(nodeId, NodeReachableHub.getInstance().isReachable(nodeId) ? ClusterNodeState.Member : ClusterNodeState.Suspend);
                }
            }
            return states;
        }
        // Single entry keyed by this node's id.
        states.put(ClusterBridge.getView().getCurrentId(), ClusterNodeState.Member);
        return states;
    }
}
