/*
 * Keeps services by name and, for each one, an interceptor chain that ends in one shared
 * reflective handler. register stores both the service and its chain, and getService and
 * getHandler read them back by the same name.
 */
package com.lorbenex.rpc.server.invoke;

import com.lorbenex.rpc.server.api.invoke.InvokeExtension;
import com.lorbenex.rpc.server.api.invoke.RPCRequestHandler;
import com.lorbenex.rpc.server.invoke.extension.InvokeChain;

import java.util.List;

public class FineCommonRpcServiceCenterImpl implements FineCommonRpcServiceCenter {

    private final Registration registration = new Registration();

    /**
     * Every chain built in register ends in this one handler, which looks up the target service
     * through this center each time it is invoked.
     */
    private final RPCRequestHandler defaultHandler = new RPCRequestHandlerImpl(this);

    @Override
    public synchronized void register(String serviceName, Object rpcService, List<InvokeExtension> extensionList) {
        registration.register(serviceName, rpcService);
        InvokeChain.Builder builder = new InvokeChain.Builder();
        extensionList.forEach(builder::next);
        registration.registerInvokeChain(serviceName, builder.build(defaultHandler));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(String serviceName) {
        return (T)registration.getRpcService(serviceName);
    }

    @Override
    public RPCRequestHandler getHandler(String serviceName) {
        return registration.getInvokeChain(serviceName);
    }
}
