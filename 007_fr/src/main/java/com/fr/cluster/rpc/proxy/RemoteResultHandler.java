package com.fr.cluster.rpc.proxy;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.Map;

/**
 * 处理一次集群调用在其他节点上的结果
 */
public interface RemoteResultHandler {

    /**
     * @param invocation 调用
     * @param results    各节点的结果
     */
    void handle(Invocation invocation, Map<ClusterNode, FineResult> results);
}
