/*
 * Turns each call on a proxied interface into a blocking remote call tagged with a name. The
 * method, its arguments and the name given at construction become a NamedInvocation, which is sent
 * to the fixed destination through the shared RPCInvoker. The remote value is returned, or the
 * remote exception is rethrown.
 */
package com.lorbenex.rpc.client.interceptor;

import com.lorbenex.rpc.client.FineRpcClientException;
import com.lorbenex.rpc.client.NamedResponseObserver;
import com.lorbenex.rpc.client.RPCInvoker;
import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.lorbenex.rpc.common.invoke.annotation.RPCMethod;
import com.fr.third.net.sf.cglib.proxy.MethodInterceptor;
import com.fr.third.net.sf.cglib.proxy.MethodProxy;

import java.lang.reflect.Method;
import java.net.SocketAddress;
import java.util.Objects;

public class NamedBlockInvokeMethodInterceptor implements MethodInterceptor {

    private final SocketAddress dest;
    private final NamedResponseObserver observer;
    /**
     * Copied into every NamedInvocation this interceptor creates.
     */
    private final String name;

    public NamedBlockInvokeMethodInterceptor(String name, SocketAddress socketAddress, NamedResponseObserver observer) {
        this.name = name;
        this.dest = socketAddress;
        this.observer = observer;
    }

    /**
     * Every Throwable is rethrown wrapped in a FineRpcClientException, so callers see only that
     * type. This covers the null-destination error below and any exception carried in the Result.
     */
    @Override
    public Object intercept(Object obj, Method method, Object[] objects, MethodProxy methodProxy) throws FineRpcClientException {
        try {
            RPCMethod rpcMethod = method.getAnnotation(RPCMethod.class);
            if (Objects.isNull(dest)) {
                throw new FineRpcClientException(String.format("method: %s dest is null", method));
            }
            NamedInvocation invocation = NamedInvocation.create(this.name, method, objects);
            RPCInvoker invoker = RPCInvoker.getInvoker();
            Result result;
            // A null observer falls back to NamedResponseObserver.EMPTY_OBSERVER, so blockInvoke
            // never receives null.
            if (observer != null) {
                result = invoker.blockInvoke(dest, invocation, rpcMethod, observer);
            } else {
                result = invoker.blockInvoke(dest, invocation, rpcMethod, NamedResponseObserver.EMPTY_OBSERVER);
            }

            if (result.getException() != null) {
                throw result.getException();
            }
            return result.get();
        } catch (Throwable t) {
            throw new FineRpcClientException(t);
        }
    }
}
