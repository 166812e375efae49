/*
 * Checks every node in the current view other than this one. If any has no node info or is not
 * alive, it throws once, listing all failing ids.
 */
package com.fr.cluster.engine.member.health;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主动检测集群成员: 视图中的每个节点都登记了节点信息且当前可达
 */
public class ClusterMemberHealthDetector {

    /**
     * @throws IllegalStateException 有节点没有节点信息或不可达
     */
    public void activeHealthDetect() {
        ClusterView view = ClusterBridge.getView();
        List<String> unhealthy = new ArrayList<>();
        for (String nodeId : view.listNodesIds()) {
            // This node is skipped, so a view holding only this node always passes.
            if (nodeId.equals(view.getCurrentId())) {
                continue;
            }
            ClusterNode node = view.getNodeById(nodeId);
            if (node == null || !ClusterBridge.getMemberDetector().isAlive(nodeId)) {
                unhealthy.add(nodeId);
            }
        }
        if (!unhealthy.isEmpty()) {
            throw new IllegalStateException("[Cluster] Unhealthy cluster members: " + unhealthy);
        }
    }
}
