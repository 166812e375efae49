package com.fr.cluster.entry;

import com.fr.cluster.rpc.proxy.RPCProxyFactory;

/**
 * 加入集群时交给各集群票据的工具
 */
public interface ClusterToolKit {

    /**
     * @return 集群代理的工厂
     */
    RPCProxyFactory getRPCProxyFactory();
}
