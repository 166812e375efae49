/*
 * Builds CGLIB subclass proxies of configuration classes that send each method call to a
 * per-tenant copy of the configuration, creating and initializing that copy the first time a
 * tenant uses it. create wires an Interceptor into the proxy and records the proxy class. unwrap
 * maps a proxy class back to its configuration class, and a proxy instance to the current tenant's
 * real instance. The Interceptor answers a few tenant-neutral methods from one default instance,
 * routes dispatchConfig to its Dispatcher, and runs every other method on the instance the
 * Dispatcher returns.
 */
package com.fr.config.proxy;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.invoke.Reflect;
import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;
import com.fr.third.guava.collect.Sets;
import com.fr.third.net.sf.cglib.proxy.Callback;
import com.fr.third.net.sf.cglib.proxy.Enhancer;
import com.fr.third.net.sf.cglib.proxy.LazyLoader;
import com.fr.third.net.sf.cglib.proxy.MethodInterceptor;
import com.fr.third.net.sf.cglib.proxy.MethodProxy;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ProxyConfiguration {

    /**
     * Keyed by generated proxy class and valued by the configuration class it extends; create
     * fills it and unwrap(Class) reads it.
     */
    private static final Map<Class<? extends Configuration>, Class<? extends Configuration>> proxyClasses = new ConcurrentHashMap<>();

    /**
     * 配置代理类
     *
     * @param configClass  配置类型
     * @param tInitializer 对象初始化
     * @param <T>          继承Configuration的类
     * @return 实现代理逻辑的配置实例
     */
    @SuppressWarnings("unchecked")
    public static <T extends Configuration> T create(Class<T> configClass, ConfigContext.Initial<T> tInitializer) {
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(configClass);
        // Adding Dispatcher makes every proxy an instance of it, which is the test unwrap(T)
        // relies on.
        enhancer.setInterfaces(new Class[]{Dispatcher.class});
        enhancer.setClassLoader(configClass.getClassLoader());
        // 设置defaultInstance
        T defaultConfig = (T) Reflect.on(configClass).create().get();
        enhancer.setCallbacks(
                new Callback[]{
                        new ConfigLazyLoader<>(defaultConfig),
                        new Interceptor<>(configClass, tInitializer, defaultConfig)
                }
        );
        // The filter returns 1 for every method, so all calls go to the Interceptor in the second
        // slot.
        enhancer.setCallbackFilter(method -> 1);
        T instance = (T) enhancer.create();
        proxyClasses.put(instance.getClass(), configClass);
        return instance;
    }

    /**
     * 获取代理类对应的原始配置类
     *
     * @param configClass 代理对象的类
     * @param <T>         配置类类型
     * @return 原始配置类的类型，非代理类时返回其本身
     */
    public static <T extends Configuration> Class<T> unwrap(Class<T> configClass) {
        // A class that create never registered, such as a plain configuration class, is returned
        // as it is.
        return (Class<T>) proxyClasses.getOrDefault(configClass, configClass);
    }

    /**
     * 获取配置的真实对象
     *
     * @param t   配置对象
     * @param <T> 配置类型
     * @return 配置的真实实例
     */
    public static <T extends Configuration> T unwrap(T t) {
        if (t instanceof Dispatcher) {
            // The call passes through the proxy's interceptor to the Dispatcher, so it yields the
            // current tenant's instance and creates it on first use.
            return ((Dispatcher<T>) t).dispatchConfig();
        }
        return t;
    }

    private static class ConfigLazyLoader<T extends Configuration> implements LazyLoader {
        private final T t;

        public ConfigLazyLoader(T t) {
            this.t = t;
        }

        @Override
        public Object loadObject() {
            return t;
        }
    }

    private static class Interceptor<T extends Configuration> implements MethodInterceptor {
        /**
         * getNameSpace and getPrefix are served by the default instance, so they give the same
         * answer for every tenant.
         */
        private static final Set<String> EXCLUDED_METHODS = Sets.newHashSet("getNameSpace", "getPrefix");
        /**
         * One configuration per tenant id, kept for the life of the interceptor, and added only
         * after initialize finishes.
         */
        private final ConcurrentMap<String, T> tenantConfigs = new ConcurrentHashMap<>();
        private final T t;
        private final Class<T> configClass;
        private final ConfigContext.Initial<T> initial;
        private final Dispatcher<T> dispatcher = new Dispatcher<T>() {
            // Holds the instance this thread is initializing, so a nested call made from inside
            // initialize can find it.
            private final ThreadLocal<T> currentConfig = new ThreadLocal<>();

            @Override
            public T dispatchConfig() {
                Tenant tenant = TenantContext.getCurrentWithException();
                T tenantConfig = tenantConfigs.get(tenant.getId());
                if (tenantConfig == null) {
                    synchronized (configClass) {
                        // 初始化过程中同一线程再次访问时返回正在初始化的配置，避免重复initial
                        tenantConfig = tenantConfigs.getOrDefault(tenant.getId(), currentConfig.get());
                        if (tenantConfig == null) {
                            tenantConfig = initial.create(configClass);
                            currentConfig.set(tenantConfig);
                            try {
                                initial.initialize(tenantConfig);
                                // Storing only after initialize succeeds keeps other threads from
                                // seeing a partly set-up instance; if initialize throws, nothing
                                // is stored and the next call starts over.
                                tenantConfigs.put(tenant.getId(), tenantConfig);
                            } finally {
                                // Cleared in finally so that a failed attempt leaves no stale
                                // instance for later calls on this thread.
                                currentConfig.remove();
                            }
                        }
                    }
                }
                return tenantConfig;
            }
        };

        public Interceptor(Class<T> configClass, ConfigContext.Initial<T> initial, T t) {
            this.configClass = configClass;
            this.initial = initial;
            this.t = t;
        }

        @Override
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
            // 某些方法无须区分租户
            if (EXCLUDED_METHODS.contains(method.getName())) {
                return proxy.invoke(t, args);
            } else if (Dispatcher.METHOD.equals(method.getName())) {
                return proxy.invoke(dispatcher, args);
            } else {
                return proxy.invoke(dispatcher.dispatchConfig(), args);
            }
        }
    }

    protected interface Dispatcher<T extends Configuration> {
        String METHOD = "dispatchConfig";

        T dispatchConfig();
    }
}
