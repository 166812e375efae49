/*
 * Process-wide service registry keyed by service interface. It is backed by a concurrent map, so
 * registration and lookup may run on different threads.
 */
package com.fr.decision.service;

import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台服务的注册与获取
 */
public class DecisionServiceManager implements ServiceContext {

    private static final DecisionServiceManager INSTANCE = new DecisionServiceManager();

    private final Map<Class<?>, ServiceContextAware> services = new ConcurrentHashMap<>();

    public static DecisionServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册服务实现, 并把本上下文注入给它
     *
     * @param serviceClass 服务接口
     * @param service      服务实现
     */
    public <T extends ServiceContextAware> void registerService(Class<T> serviceClass, T service) {
        // The context is injected before the put, so a lookup never returns a service that has not
        // received it yet. Registering the same interface again replaces the earlier
        // implementation.
        service.setServiceContext(this);
        services.put(serviceClass, service);
    }

    public void unregisterService(Class<? extends ServiceContextAware> serviceClass) {
        services.remove(serviceClass);
    }

    @Override
    public <T extends ServiceContextAware> T getService(Class<T> serviceClass) {
        ServiceContextAware service = services.get(serviceClass);
        if (service == null) {
            for (ServiceContextAware candidate : services.values()) {
                if (serviceClass.isInstance(candidate)) {
                    service = candidate;
                    break;
                }
            }
        }
        if (service == null) {
            throw new IllegalStateException("Service not registered: " + serviceClass.getName());
        }
        return serviceClass.cast(service);
    }
}
