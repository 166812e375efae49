/*
 * Client-side object pool that hands out one cached dynamic proxy per interface. Each remote
 * method call is packed into an Invocation carrying the connection's id, token, user name and
 * address, gzip-serialized and sent through the channel. The decoded result is then returned, or
 * its exception is rethrown. Closing clears the cache and closes the channel.
 */
package com.fr.workspace.engine.rpc;

import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.rpc.serialization.SafeInvocationSerializer;
import com.fr.serialization.GZipSerializerWrapper;
import com.fr.serialization.SerializerHelper;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.engine.exception.WorkspaceConnectionException;
import com.fr.workspace.pool.WorkObjectPool;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程工作空间的对象池：接口的实现是代理，调用经通道发给服务器执行
 */
public class WorkspaceProxyPool implements WorkObjectPool {

    private final WorkspaceChannel channel;
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    public WorkspaceProxyPool(WorkspaceChannel channel) {
        this.channel = channel;
    }

    @Override
    public <T> T get(Class<T> type) {
        // computeIfAbsent builds at most one proxy per interface even under concurrent calls;
        // later calls get the same instance until close clears the map.
        return type.cast(proxies.computeIfAbsent(type, this::createProxy));
    }

    @Override
    public void close() {
        proxies.clear();
        channel.close();
    }

    private Object createProxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered locally, so keeping a proxy in a
            // collection or logging it never reaches the server.
            if (method.getDeclaringClass() == Object.class) {
                return invokeObjectMethod(type, proxy, method, args);
            }
            return invokeRemote(method, args);
        });
    }

    private Object invokeObjectMethod(Class<?> type, Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // Proxy sends only equals, hashCode and toString from Object here, so this branch
                // serves toString.
                return "WorkspaceProxy[" + type.getName() + "]";
        }
    }

    private Object invokeRemote(Method method, Object[] args) throws Throwable {
        WorkspaceConnection connection = channel.getConnection();
        // A method with no parameters arrives with null args; passing an empty array keeps the
        // argument list non-null.
        Invocation invocation = new Invocation(method, args == null ? new Object[0] : args)
                .addMetadata("id", connection.getId())
                .addMetadata("token", connection.getToken())
                .addMetadata("username", connection.getUserName())
                .addMetadata("ip", connection.getIp());
        byte[] request = SerializerHelper.serialize(invocation, GZipSerializerWrapper.wrap(SafeInvocationSerializer.getDefault()));
        byte[] response = channel.send(request);
        // An empty reply is treated as a connection failure and names the remote method in the
        // message.
        if (response == null || response.length == 0) {
            throw new WorkspaceConnectionException("No response of remote call " + method.getDeclaringClass().getName() + "." + method.getName());
        }
        FineResult result = SerializerHelper.deserialize(response, GZipSerializerWrapper.wrap(ResultSerializer.getDefault()));
        if (result.hasException()) {
            throw result.getException();
        }
        return result.getResult();
    }
}
