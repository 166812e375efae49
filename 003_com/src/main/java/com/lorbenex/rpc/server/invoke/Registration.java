/*
 * Two concurrent maps keyed by service name hold the service objects and their invoke chains. put
 * replaces any earlier entry under the same name.
 */
package com.lorbenex.rpc.server.invoke;

import com.lorbenex.rpc.server.invoke.extension.InvokeChain;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Registration implements Closeable {

    private final Map<String, Object> map = new ConcurrentHashMap<>();

    private final Map<String, InvokeChain> invokeChainMap = new ConcurrentHashMap<>();

    public void register(String serviceName, Object rpcService) {
        map.put(serviceName, rpcService);
    }

    public void registerInvokeChain(String serviceName, InvokeChain invokeChain) {
        invokeChainMap.put(serviceName, invokeChain);
    }

    /**
     * Returns null for a name that was never registered, and RPCRequestHandlerImpl turns that null
     * into a failed Result.
     */
    public Object getRpcService(String serviceName) {
        return map.get(serviceName);
    }

    public InvokeChain getInvokeChain(String serviceName) {
        return invokeChainMap.get(serviceName);
    }

    @Override
    public void close() throws IOException {
        map.clear();
    }
}
