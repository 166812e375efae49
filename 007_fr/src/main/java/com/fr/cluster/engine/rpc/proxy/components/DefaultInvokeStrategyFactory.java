/*
 * Chooses how an RPC call is split between the local target and the other cluster members. build
 * maps its two flags to one of four strategies, creating a new one on each call. The strategies
 * differ in whether remote calls are synchronous or asynchronous and whether the local reflective
 * call runs before or after them. Each one sends the invocation to the member list without the
 * current node, returns the local result, and passes remote results or replies to the supplied
 * handler.
 */
package com.fr.cluster.engine.rpc.proxy.components;

import com.fr.cluster.rpc.base.client.ClusterInvoker;
import com.fr.cluster.rpc.proxy.RPCInvokeStrategy;
import com.fr.cluster.rpc.proxy.RemoteResultHandler;
import com.fr.cluster.rpc.proxy.RemoteResultHandlerHelper;
import com.fr.rpc.Invocation;

public class DefaultInvokeStrategyFactory {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final DefaultInvokeStrategyFactory INSTANCE = new DefaultInvokeStrategyFactory();

    /**
     * Hidden
     */
    private DefaultInvokeStrategyFactory() {
    }

    public static DefaultInvokeStrategyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 构建【注意】此处不是单例，请注意缓存
     */
    public RPCInvokeStrategy build(boolean isAsync, boolean isInvokeLocalFirst) {
        // Flags pick the strategy, e.g. build(true, false) gives AsyncInvokeLocalLater and
        // build(false, false) gives SyncInvokeLocalLater.
        if (isAsync && isInvokeLocalFirst) {
            return new AsyncInvokeLocalFirst();
        } else if (isAsync) {
            return new AsyncInvokeLocalLater();
        } else if (isInvokeLocalFirst) {
            return new SyncInvokeLocalFirst();
        } else {
            return new SyncInvokeLocalLater();
        }

    }

    /**
     * 同步，本地稍后调用
     */
    private static class SyncInvokeLocalLater implements RPCInvokeStrategy {
        @Override
        public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Remote members run first and the handler is finished with their results before the
            // local call; if the remote step throws, the local target is never invoked.
            RemoteResultHandlerHelper.finish(handler, invocation, invoker.invoke(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation));
            return invocation.getMethod().invoke(target, invocation.getParams());
        }
    }

    /**
     * 同步，先调用本地
     */
    private static class SyncInvokeLocalFirst implements RPCInvokeStrategy {
        @Override
        public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Local call first; if it throws, the exception propagates and no remote call is sent.
            final Object result = invocation.getMethod().invoke(target, invocation.getParams());
            RemoteResultHandlerHelper.finish(handler, invocation, invoker.invoke(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation));
            return result;
        }
    }

    /**
     * 异步，本地稍后调用
     */
    private static class AsyncInvokeLocalLater implements RPCInvokeStrategy {
        @Override
        public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Remote calls are dispatched without waiting; the handler gets replies later through
            // the adaptor while the local result is returned at once.
            invoker.invokeAsync(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation, RemoteResultHandlerHelper.newAdaptor(handler));
            return invocation.getMethod().invoke(target, invocation.getParams());
        }
    }

    /**
     * 异步，先调用本地
     */
    private static class AsyncInvokeLocalFirst implements RPCInvokeStrategy {
        @Override
        public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
            // Remote dispatch happens only after the local call has returned normally.
            final Object result = invocation.getMethod().invoke(target, invocation.getParams());
            invoker.invokeAsync(RPCInvokeStrategy.listMemberNodeWithoutSelf(), invocation, RemoteResultHandlerHelper.newAdaptor(handler));
            return result;
        }
    }
}
