package com.fr.cluster.rpc.base.client;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.Map;

/**
 * 异步集群调用完成后的回调
 */
public interface ClusterInvokeCallback {

    /**
     * @param invocation 调用
     * @param results    各节点的结果
     */
    void complete(Invocation invocation, Map<ClusterNode, FineResult> results);
}
