/*
 * Read-only view of cluster membership from this node: the current node, all or filtered nodes,
 * their ids, and lookup by id.
 */
package com.fr.cluster.core;

import com.fr.stable.Filter;

import java.util.List;

/**
 * 当前节点看到的集群成员
 */
public interface ClusterView {

    ClusterNode getCurrent();

    String getCurrentId();

    List<ClusterNode> listNodes();

    List<ClusterNode> listNodes(Filter<ClusterNode> filter);

    List<String> listNodesIds();

    ClusterNode getNodeById(String id);
}
