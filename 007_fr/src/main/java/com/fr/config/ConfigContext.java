/*
 * Supplies one shared instance per configuration class and binds its Conf fields to storage keys.
 * getConfigInstance creates that instance lazily in a concurrent map. A class with a non-private
 * constructor gets a proxy from ProxyConfiguration, built with the default Initial that creates
 * and binds instances; a class with only private constructors is created and bound directly. bind
 * walks the class hierarchy, gives each Conf field a property and a namespace, and records it
 * under the unwrapped class, so that invalidate and invalidateKey can later make those holders
 * reread storage.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.proxy.ProxyConfiguration;
import com.fr.config.utils.PrefixHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置实例的入口：每个配置类一个代理实例，代理按租户分派到已绑定存储位置的实际实例
 */
public class ConfigContext {

    /**
     * Keyed by the class requested. computeIfAbsent runs the creation at most once per class, so
     * concurrent first calls share one instance.
     */
    private static final Map<Class<?>, Configuration> PROXIES = new ConcurrentHashMap<Class<?>, Configuration>();
    /**
     * 各配置类已绑定的配置项
     */
    private static final Map<Class<?>, List<Conf>> BOUND = new ConcurrentHashMap<Class<?>, List<Conf>>();

    private ConfigContext() {
    }

    /**
     * 配置实例的创建和初始化
     */
    public interface Initial<T extends Configuration> {

        T create(Class<T> configClass);

        void initialize(T config);
    }

    /**
     * Default strategy: create through the no-argument constructor, then bind the result. The same
     * object is passed to ProxyConfiguration.create.
     */
    private static final Initial<Configuration> DEFAULT_INITIAL = new Initial<Configuration>() {
        @Override
        public Configuration create(Class<Configuration> configClass) {
            return newInstance(configClass);
        }

        @Override
        public void initialize(Configuration config) {
            bind(config);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T extends Configuration> T getConfigInstance(Class<T> configClass) {
        return (T) PROXIES.computeIfAbsent(configClass, k -> {
            // The double cast is needed because DEFAULT_INITIAL is typed for Configuration, and
            // Java generics do not convert Initial<Configuration> to Initial<T> directly.
            Initial<T> initial = (Initial<T>) (Initial<?>) DEFAULT_INITIAL;
            if (!canSubclass(configClass)) {
                // 构造函数均为私有时无法生成代理子类，直接使用绑定后的实例
                T config = initial.create(configClass);
                initial.initialize(config);
                return config;
            }
            // 代理自身的配置项也绑定，调用方直接读取代理实例的字段时(如其命名空间)与实际实例一致
            T proxy = ProxyConfiguration.create(configClass, initial);
            // Binding runs inside computeIfAbsent, so the proxy's fields are bound before any
            // caller receives the proxy.
            bind(proxy);
            return proxy;
        });
    }

    /**
     * Returns true as soon as one declared constructor is not private, and false only when every
     * declared constructor is private.
     */
    private static boolean canSubclass(Class<?> clazz) {
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (!Modifier.isPrivate(constructor.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the declared no-argument constructor even when it is private, through setAccessible. A
     * missing constructor, or one that throws, is rethrown as an IllegalStateException that names
     * the class.
     */
    static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can not create configuration " + clazz.getName(), e);
        }
    }

    /**
     * 把配置中的配置项绑定到 命名空间.属性 的存储位置，属性为 {@link Identifier} 或字段名
     */
    private static void bind(Configuration config) {
        // Read once before the loop. Each Conf without a namespace of its own gets this value,
        // which defaults to the simple class name.
        String nameSpace = config.getNameSpace();
        // unwrap is applied both here and in invalidate, so both use the same key for a class.
        // CopyOnWriteArrayList lets invalidation iterate while another bind adds to the list.
        List<Conf> bound = BOUND.computeIfAbsent(ProxyConfiguration.unwrap(config.getClass()), k -> new CopyOnWriteArrayList<Conf>());
        // Walks up from the runtime class and stops before Configuration and Object, so inherited
        // Conf fields are bound too. For a proxy, the walk starts at the proxy's own class.
        for (Class<?> c = config.getClass(); c != null && c != Configuration.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skips static fields, such as a cached instance, and any field whose declared
                // type is not assignable to Conf.
                if (Modifier.isStatic(field.getModifiers()) || !Conf.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Conf conf = (Conf) field.get(config);
                    if (conf == null) {
                        continue;
                    }
                    // A property or namespace that is already set is kept. Example: the turnOn
                    // field of CdnServerConfig, marked @Identifier("turnOn"), gets property turnOn
                    // and namespace CdnServerConfig.
                    if (conf.getProperty() == null) {
                        Identifier identifier = field.getAnnotation(Identifier.class);
                        conf.setProperty(identifier == null ? field.getName() : identifier.value());
                    }
                    if (conf.getNameSpace() == null) {
                        conf.setNameSpace(nameSpace);
                    }
                    // There is no duplicate check: a holder reached twice is listed twice and is
                    // then invalidated twice.
                    bound.add(conf);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Can not bind " + field, e);
                }
            }
        }
    }

    /**
     * 使该配置类已绑定的配置项重新从存储读取
     */
    public static void invalidate(Class<? extends Configuration> configClass) {
        // A class that was never bound has no list, and the call does nothing.
        Class<?> real = ProxyConfiguration.unwrap(configClass);
        List<Conf> bound = BOUND.get(real);
        if (bound != null) {
            for (Conf conf : bound) {
                conf.invalidateCache();
            }
        }
    }

    /**
     * 使完整键为该值的已绑定配置项重新从存储读取
     */
    public static void invalidateKey(String key) {
        // Scans every bound holder of every class, so the cost grows with the total number of
        // bound fields. A null key matches nothing.
        for (List<Conf> bound : BOUND.values()) {
            for (Conf conf : bound) {
                // Rebuilds each holder's full key with PrefixHandler.concatPrefix and compares it
                // exactly, so only the holders whose namespace and property combine to this key
                // are refreshed.
                if (key != null && key.equals(PrefixHandler.concatPrefix(conf.getNameSpace(), conf.getProperty()))) {
                    conf.invalidateCache();
                }
            }
        }
    }
}
