package com.fr.cluster.rpc.proxy;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.client.ClusterInvoker;
import com.fr.rpc.Invocation;

import java.util.List;

/**
 * 集群代理的调用方式: 本机目标和其他节点上的调用如何组合
 */
public interface RPCInvokeStrategy {

    /**
     * @param invoker    在其他节点上执行调用
     * @param target     本机目标
     * @param invocation 调用
     * @param handler    其他节点结果的处理者, 可为 null
     * @return 交给代理调用方的结果
     */
    Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable;

    /**
     * @return 当前视图中除本机外的节点
     */
    static List<ClusterNode> listMemberNodeWithoutSelf() {
        final String currentId = ClusterBridge.getView().getCurrentId();
        return ClusterBridge.getView().listNodes(node -> !node.getID().equals(currentId));
    }
}
