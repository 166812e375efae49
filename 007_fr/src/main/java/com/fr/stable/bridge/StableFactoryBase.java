package com.fr.stable.bridge;

import com.fr.log.FineLoggerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of classes by key, and creation of their instances.
 */
public class StableFactoryBase {

    private static final Map<String, Class<?>> MARKED_CLASSES = new ConcurrentHashMap<String, Class<?>>();

    private StableFactoryBase() {
    }

    public static void registerMarkedClass(String key, Class<?> clazz) {
        if (key != null && clazz != null) {
            MARKED_CLASSES.put(key, clazz);
        }
    }

    /**
     * The class registered under the key, null when there is none or it is not a clazzType.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> getMarkedClass(String key, Class<T> clazzType) {
        Class<?> clazz = key == null ? null : MARKED_CLASSES.get(key);
        if (clazz == null || (clazzType != null && !clazzType.isAssignableFrom(clazz))) {
            return null;
        }
        return (Class<? extends T>) clazz;
    }

    /**
     * A new instance (no-argument constructor) of the class registered under the key; the default
     * when there is none or it cannot be created.
     */
    public static <T> T getMarkedInstanceObjectFromClass(String key, Class<? extends T> type, T defaultValue) {
        Class<? extends T> clazz = getMarkedClass(key, type);
        if (clazz == null) {
            return defaultValue;
        }
        try {
            Constructor<? extends T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return defaultValue;
        }
    }

    /**
     * The shared instance of the class registered under the key, from its static getInstance();
     * a new instance when it has none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getStaticMarkedInstanceObjectFromClass(String key, Class<? extends T> type) {
        Class<? extends T> clazz = getMarkedClass(key, type);
        if (clazz == null) {
            return null;
        }
        try {
            Method method = clazz.getMethod("getInstance");
            if (Modifier.isStatic(method.getModifiers()) && clazz.isAssignableFrom(method.getReturnType())) {
                return (T) method.invoke(null);
            }
        } catch (NoSuchMethodException ignore) {
            // created below
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
        return getMarkedInstanceObjectFromClass(key, type, null);
    }

    /**
     * A new instance of the class registered under the key, built with the parameters. The map
     * gives the declared parameter type for a parameter class name where it differs (e.g. an
     * interface); otherwise the parameter's own class is used.
     */
    public static <T> T getMarkedInstanceObjectFromClass(String key, Object[] params, Map<String, Class> argtype2Class,
                                                         Class<? extends T> type, T defaultValue) {
        Class<? extends T> clazz = getMarkedClass(key, type);
        if (clazz == null) {
            return defaultValue;
        }
        Object[] args = params == null ? new Object[0] : params;
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> argClass = args[i] == null ? Object.class : args[i].getClass();
            Class<?> mapped = argtype2Class == null ? null : argtype2Class.get(argClass.getName());
            types[i] = mapped != null ? mapped : argClass;
        }
        try {
            Constructor<? extends T> constructor = clazz.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return defaultValue;
        }
    }
}
