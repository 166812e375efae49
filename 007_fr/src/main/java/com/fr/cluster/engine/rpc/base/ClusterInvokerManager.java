package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.engine.core.ClusterContext;

/**
 * 集群内调用的管理器，持有集群核心的上下文
 */
public class ClusterInvokerManager {

    private static final ClusterInvokerManager INSTANCE = new ClusterInvokerManager();

    private volatile ClusterContext context;

    public static ClusterInvokerManager getInstance() {
        return INSTANCE;
    }

    private ClusterInvokerManager() {
    }

    public ClusterContext getContext() {
        return context;
    }

    public void setContext(ClusterContext context) {
        this.context = context;
    }
}
