/*
 * Lets code in the same process call services on an InternalCommServer through JDK dynamic
 * proxies. It also acts as its own load balancer, since it has only this one target.
 */
package com.fr.comm.common.internal;

import com.fr.comm.common.CommClient;
import com.fr.comm.common.CommServer;
import com.fr.comm.loadbalancer.CommLoadBalancer;

import java.lang.reflect.Proxy;

/**
 * 直接调用同一进程内服务端的客户端
 */
public class InternalCommClient implements CommClient, CommLoadBalancer {

    private final InternalCommServer server;

    public InternalCommClient(InternalCommServer server) {
        this.server = server;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createCaller(Class<T> serviceInterface) {
        final String name = CommServer.serviceName(serviceInterface);
        // The service name is computed once per caller and captured by the handler. equals,
        // hashCode and toString are answered locally by proxy identity and never reach the server.
        // Every other interface call goes to server.invoke with the method and its arguments.
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "InternalCaller[" + name + "]";
                }
            }
            return server.invoke(name, method, args);
        });
    }

    @Override
    public CommClient select() {
        // Always returns this same client, since every call goes to the one in-process server.
        return this;
    }
}
