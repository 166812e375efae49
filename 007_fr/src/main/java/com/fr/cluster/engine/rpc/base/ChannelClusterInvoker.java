/*
 * Sends ClusterInvoker calls to a ClusterRPCEndpoint with a fixed timeout. The endpoint is checked
 * only when there are nodes to call. An empty node list therefore succeeds even when no endpoint
 * was started.
 */
package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.client.ClusterInvokeCallback;
import com.fr.cluster.rpc.base.client.ClusterInvoker;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 经集群调用收发端执行调用, 按给定的超时等待结果. 单机时没有收发端, 只能对空的节点列表调用.
 */
public class ChannelClusterInvoker implements ClusterInvoker {

    private final ClusterRPCEndpoint endpoint;

    /**
     * Milliseconds, passed unchanged to every endpoint call.
     */
    private final long timeout;

    ChannelClusterInvoker(ClusterRPCEndpoint endpoint, long timeout) {
        this.endpoint = endpoint;
        this.timeout = timeout;
    }

    @Override
    public Map<ClusterNode, FineResult> invoke(List<ClusterNode> nodes, Invocation invocation) throws Exception {
        // An empty list gives an empty changeable map without touching the endpoint.
        if (nodes.isEmpty()) {
            return new LinkedHashMap<>();
        }
        return endpoint().invoke(nodes, invocation, timeout);
    }

    @Override
    public void invokeAsync(List<ClusterNode> nodes, Invocation invocation, ClusterInvokeCallback callback) throws Exception {
        if (nodes.isEmpty()) {
            // Here the callback runs on the calling thread, before invokeAsync returns.
            callback.complete(invocation, new LinkedHashMap<>());
            return;
        }
        // The endpoint's consumer receives only the results, so the lambda adds the invocation
        // back for the callback.
        endpoint().invokeAsync(nodes, invocation, timeout, results -> callback.complete(invocation, results));
    }

    private ClusterRPCEndpoint endpoint() {
        if (endpoint == null) {
            throw new IllegalStateException("[Cluster] Cluster rpc is not started.");
        }
        return endpoint;
    }
}
