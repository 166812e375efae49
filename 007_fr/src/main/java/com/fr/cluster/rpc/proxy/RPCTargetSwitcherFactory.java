/*
 * Singleton that creates target switchers, either synchronous or asynchronous. Both kinds inherit
 * the per-thread target choice from BaseRPCTargetSwitcher. The synchronous kind waits for the
 * remote results and hands them to RemoteResultHandlerHelper.finish. The asynchronous kind passes
 * an adaptor callback, so finish runs whenever the results arrive.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.client.ClusterInvoker;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.Collections;
import java.util.Map;

/**
 * 构建可切换目标的调用方式
 */
public class RPCTargetSwitcherFactory {

    private static final RPCTargetSwitcherFactory INSTANCE = new RPCTargetSwitcherFactory();

    private RPCTargetSwitcherFactory() {
    }

    public static RPCTargetSwitcherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 每次构建新的实例, 目标互不影响
     *
     * @param isAsync 是否异步: 异步时不等待其他节点, 指定其他节点的调用返回 null
     */
    public BaseRPCTargetSwitcher build(boolean isAsync) {
        // A new instance each time gives each caller its own ThreadLocal, so setTarget on one
        // switcher does not steer another.
        return isAsync ? new AsyncTargetSwitcher() : new SyncTargetSwitcher();
    }

    private static class SyncTargetSwitcher extends BaseRPCTargetSwitcher {

        @Override
        protected void invokeOthers(ClusterInvoker invoker, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Blocks until every other node has answered or timed out; failures are passed to the
            // handler or logged, not thrown.
            RemoteResultHandlerHelper.finish(handler, invocation, invoker.invoke(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation));
        }

        /**
         * 该节点抛出的异常(包括无响应)原样抛给调用方
         */
        @Override
        protected Object invokeNode(ClusterInvoker invoker, ClusterNode node, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            Map<ClusterNode, FineResult> results = invoker.invoke(Collections.singletonList(node), invocation);
            // The handler sees the result before any failure is rethrown below, so failures are
            // passed to it even when the caller then gets an exception.
            RemoteResultHandlerHelper.finish(handler, invocation, results);
            FineResult result = results.get(node);
            // A missing entry for the node is a failure in its own right, separate from an
            // exception recorded in the result.
            if (result == null) {
                throw new IllegalStateException("[Cluster] No result of " + invocation + " from node " + node);
            }
            if (result.hasException()) {
                throw result.getException();
            }
            return result.getResult();
        }
    }

    private static class AsyncTargetSwitcher extends BaseRPCTargetSwitcher {

        @Override
        protected void invokeOthers(ClusterInvoker invoker, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Returns at once; the handler, or failure logging when there is none, runs in the
            // callback.
            invoker.invokeAsync(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation, RemoteResultHandlerHelper.newAdaptor(handler));
        }

        @Override
        protected Object invokeNode(ClusterInvoker invoker, ClusterNode node, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            invoker.invokeAsync(Collections.singletonList(node), invocation, RemoteResultHandlerHelper.newAdaptor(handler));
            // With no waiting there is no remote value to return, so callers that target another
            // node always get null.
            return null;
        }
    }
}
