/*
 * Single holder of the current cluster context and the RPC endpoint started on its channel. Each
 * invoker it hands out keeps the endpoint present at that moment.
 */
package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.engine.core.ClusterContext;
import com.fr.cluster.rpc.base.client.ClusterInvoker;

/**
 * 集群内调用的管理器，持有集群核心的上下文；设置上下文时在其通道上启动调用收发端
 */
public class ClusterInvokerManager {

    private static final ClusterInvokerManager INSTANCE = new ClusterInvokerManager();

    private volatile ClusterContext context;

    private volatile ClusterRPCEndpoint endpoint;

    public static ClusterInvokerManager getInstance() {
        return INSTANCE;
    }

    private ClusterInvokerManager() {
    }

    public ClusterContext getContext() {
        return context;
    }

    /**
     * The old endpoint is closed before the swap, so at most one is open. Passing null leaves no
     * endpoint, so invokers created afterwards throw on calls with nodes.
     */
    public synchronized void setContext(ClusterContext context) {
        if (endpoint != null) {
            endpoint.close();
            endpoint = null;
        }
        this.context = context;
        if (context != null) {
            endpoint = ClusterRPCEndpoint.start(context.getChannel());
        }
    }

    /**
     * @param timeout 等待其他节点结果的毫秒数
     */
    public ClusterInvoker getInvoker(long timeout) {
        return new ChannelClusterInvoker(endpoint, timeout);
    }
}
