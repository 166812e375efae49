/*
 * Singleton that creates proxy builders and keeps a table of local targets, keyed by interface,
 * for serving calls that come from other nodes.
 */
package com.fr.cluster.rpc.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构建集群代理, 并登记各代理的本机目标: 其他节点发来的调用按方法所在的接口找到这里登记的目标执行
 */
public class RPCProxyFactory {

    private static final RPCProxyFactory INSTANCE = new RPCProxyFactory();

    /**
     * Keyed by interface name rather than Class, so same-named interfaces from different class
     * loaders share one entry.
     */
    private final Map<String, Object> targets = new ConcurrentHashMap<>();

    private RPCProxyFactory() {
    }

    public static RPCProxyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param target 本机目标, 代理实现它的全部接口
     */
    public RPCProxyBuilder newBuilder(Object target) {
        return new RPCProxyBuilder(this, target);
    }

    void register(Class<?> type, Object target) {
        // A later proxy whose target implements the same interface replaces the earlier target.
        targets.put(type.getName(), target);
    }

    /**
     * @param type 方法所在的接口
     * @return 本机登记的目标, 没有时为 null
     */
    public Object getTarget(Class<?> type) {
        return targets.get(type.getName());
    }
}
