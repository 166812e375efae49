package com.fr.cluster.rpc.base.client;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.List;
import java.util.Map;

/**
 * 在其他集群节点上执行调用
 */
public interface ClusterInvoker {

    /**
     * 在各节点上执行调用, 等待全部结果
     *
     * @param nodes      节点, 为空时不发送
     * @param invocation 调用
     * @return 各节点的结果; 节点上抛出的异常、无响应或不可达都记在结果的异常中
     */
    Map<ClusterNode, FineResult> invoke(List<ClusterNode> nodes, Invocation invocation) throws Exception;

    /**
     * 在各节点上执行调用, 不等待; 结果全部到达(或超时)后交给回调
     *
     * @param nodes      节点, 为空时回调立即收到空结果
     * @param invocation 调用
     * @param callback   回调
     */
    void invokeAsync(List<ClusterNode> nodes, Invocation invocation, ClusterInvokeCallback callback) throws Exception;
}
