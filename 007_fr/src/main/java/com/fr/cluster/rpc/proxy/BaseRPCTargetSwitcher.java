/*
 * Routes a proxied call either to every node or to one chosen node, with the choice kept per
 * thread. A caller sets a node id with setTarget (or clears it with setInvokeAll) just before
 * calling the proxy. invoke then reads and clears that id, so the choice covers only that one
 * call. Subclasses decide how the other nodes are reached, through invokeOthers and invokeNode.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.client.ClusterInvoker;
import com.fr.rpc.Invocation;

/**
 * 可切换目标的调用方式: 调用前用 {@link #setTarget(String)} 指定一个节点, 或用 {@link #setInvokeAll()}
 * 在全部节点上调用. 目标按线程记录, 调用后恢复为全部节点.
 */
public abstract class BaseRPCTargetSwitcher implements RPCInvokeStrategy {

    /**
     * 节点id; 没有时为全部节点
     */
    private final ThreadLocal<String> target = new ThreadLocal<>();

    /**
     * Applies only to the next invoke on this thread. Passing null has the same effect as
     * setInvokeAll, because an unset ThreadLocal also reads as null.
     */
    public void setTarget(String nodeId) {
        target.set(nodeId);
    }

    public void setInvokeAll() {
        target.remove();
    }

    /**
     * 全部节点时先在本机调用, 返回本机的结果; 指定本机时只在本机调用; 指定其他节点时返回该节点的结果
     */
    @Override
    public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
        // The id is cleared before anything runs, so even a call that throws leaves the thread
        // back on all nodes. The field is qualified with this because the parameter named target
        // shadows it.
        String nodeId = this.target.get();
        this.target.remove();
        if (nodeId == null) {
            // If the local method throws, Method.invoke raises InvocationTargetException and
            // invokeOthers is never reached.
            Object result = invocation.getMethod().invoke(target, invocation.getParams());
            invokeOthers(invoker, invocation, handler);
            return result;
        }
        // Naming the current node runs the call locally, without contacting the invoker.
        if (nodeId.equals(ClusterBridge.getView().getCurrentId())) {
            return invocation.getMethod().invoke(target, invocation.getParams());
        }
        ClusterNode node = ClusterBridge.getView().getNodeById(nodeId);
        // An id missing from the current view fails the call rather than falling back to all
        // nodes.
        if (node == null) {
            throw new IllegalStateException("[Cluster] Node " + nodeId + " is not in the cluster.");
        }
        return invokeNode(invoker, node, invocation, handler);
    }

    /**
     * 在除本机外的全部节点上调用
     */
    protected abstract void invokeOthers(ClusterInvoker invoker, Invocation invocation, RemoteResultHandler handler) throws Throwable;

    /**
     * 在一个其他节点上调用
     *
     * @return 交给调用方的结果
     */
    protected abstract Object invokeNode(ClusterInvoker invoker, ClusterNode node, Invocation invocation, RemoteResultHandler handler) throws Throwable;
}
