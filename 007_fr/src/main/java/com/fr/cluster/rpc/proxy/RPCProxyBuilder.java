/*
 * Builds a JDK dynamic proxy around a local target. Setters on the builder record a strategy, a
 * cluster lock and a timeout. build registers each interface of the target with RPCProxyFactory,
 * so calls arriving from other nodes can find the target. It then returns a proxy whose handler
 * wraps each call in an Invocation and passes it to the strategy, together with an invoker that
 * waits up to the timeout.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;
import com.fr.cluster.engine.rpc.proxy.components.DefaultInvokeStrategyFactory;
import com.fr.cluster.lock.ClusterLock;
import com.fr.rpc.Invocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 集群代理的构建器. 代理的每次调用按调用方式在本机目标和其他节点上执行, 其他节点的结果记录失败;
 * 设了集群锁时调用期间持有该锁.
 */
public class RPCProxyBuilder {

    /**
     * 30 * 1000L = 30000 ms, which is 30 seconds.
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    private final RPCProxyFactory factory;

    private final Object target;

    private RPCInvokeStrategy invokeStrategy;

    private ClusterLock clusterLock;

    private long timeout = DEFAULT_TIMEOUT;

    /**
     * Package-private; builders are obtained through RPCProxyFactory.newBuilder, which supplies
     * the factory that interfaces get registered with.
     */
    RPCProxyBuilder(RPCProxyFactory factory, Object target) {
        this.factory = factory;
        this.target = target;
    }

    public RPCProxyBuilder setCustomInvokeStrategy(RPCInvokeStrategy invokeStrategy) {
        this.invokeStrategy = invokeStrategy;
        return this;
    }

    public RPCProxyBuilder setClusterLock(ClusterLock clusterLock) {
        this.clusterLock = clusterLock;
        return this;
    }

    /**
     * @param timeout 等待其他节点结果的毫秒数
     */
    public RPCProxyBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 没有指定调用方式时, 同步地先在其他节点、再在本机调用
     *
     * @return 实现目标全部接口的代理
     */
    public Object build() {
        // Copied into locals so that setter calls made on the builder after build do not change a
        // proxy that has already been built.
        final RPCInvokeStrategy strategy = invokeStrategy == null
                ? DefaultInvokeStrategyFactory.getInstance().build(false, false) : invokeStrategy;
        final ClusterLock lock = clusterLock;
        final long wait = timeout;
        Class<?>[] interfaces = interfacesOf(target.getClass());
        for (Class<?> type : interfaces) {
            factory.register(type, target);
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, (proxy, method, args) -> {
            // equals, hashCode and toString go straight to the local target, with no lock and no
            // cluster call.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(target, args);
            }
            Invocation invocation = new Invocation(method, args);
            // The lock is held for the whole strategy call, including any wait for other nodes,
            // and finally releases it even when the call throws.
            if (lock != null) {
                lock.lock();
            }
            try {
                return strategy.invoke(ClusterInvokerManager.getInstance().getInvoker(wait), target, invocation, null);
            } catch (InvocationTargetException e) {
                // Unwraps the exception that Method.invoke wrapped, so proxy callers see the
                // target's own exception.
                throw e.getTargetException();
            } finally {
                if (lock != null) {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Walks the superclass chain and, recursively, each super-interface; the LinkedHashSet drops
     * duplicates and keeps first-seen order. Example: B extends A implements Y, A implements X,
     * and X extends Y; B gives Y, then A gives X, and X's Y is skipped, so the result is [Y, X].
     */
    private static Class<?>[] interfacesOf(Class<?> type) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            addInterfaces(current, interfaces);
        }
        return interfaces.toArray(new Class<?>[0]);
    }

    private static void addInterfaces(Class<?> type, Set<Class<?>> interfaces) {
        for (Class<?> i : type.getInterfaces()) {
            // add returns false for an interface already collected, which also stops the recursion
            // from repeating its parents.
            if (interfaces.add(i)) {
                addInterfaces(i, interfaces);
            }
        }
    }
}
