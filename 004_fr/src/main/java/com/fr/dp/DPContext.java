/*
 * Holds the one shared bean factory and registry for the com.fr.dp packages. init builds a
 * Reflections index of the base package and hands itself to DPBeanScanner for that package.
 * Annotation lookups call init lazily if it has not run yet. Bean definitions, type-to-name lists
 * and created singletons live in three concurrent maps, and registering or removing a definition
 * drops its cached singleton. Instances are built reflectively with the first declared constructor
 * whose parameter types accept the given arguments.
 */
package com.fr.dp;

import com.fr.dp.beans.factory.BeanFactory;
import com.fr.dp.beans.factory.BeanRegistry;
import com.fr.dp.beans.factory.DPBeanDefinition;
import com.fr.dp.beans.factory.DPBeanScanner;
import com.fr.dp.context.SpringContext;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.reflections.Reflections;
import com.fr.third.org.reflections.scanners.Scanner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DP bean factory. init scans the DP packages once; classes are then found by annotation and
 * beans are created by constructor.
 */
public class DPContext implements BeanFactory, BeanRegistry {

    private static final String BASE_PACKAGE = "com.fr.dp";

    /**
     * Created eagerly, and the private constructor allows no other instance, so every caller
     * shares the maps below.
     */
    private static final DPContext INSTANCE = new DPContext();

    /**
     * Bean name to definition; getBean(String) and getBeansByAnnotations read only this map to
     * decide what exists.
     */
    private final Map<String, DPBeanDefinition> beanDefinitionMap = new ConcurrentHashMap<>();
    /**
     * Type to the bean names registered for it, kept in insertion order without repeats;
     * getBean(Class) walks this order and takes the first name that matches.
     */
    private final Map<Class<?>, List<String>> beanNamesByType = new ConcurrentHashMap<>();
    /**
     * Created singleton instances by bean name; prototype beans are never stored here.
     */
    private final Map<String, Object> singletons = new ConcurrentHashMap<>();

    /**
     * Null until init runs; volatile so that the unsynchronized null check in reflections() sees
     * the value assigned inside the synchronized init.
     */
    private volatile Reflections reflections;

    private DPContext() {
    }

    public static DPContext get() {
        return INSTANCE;
    }

    /**
     * The null check inside the synchronized method makes repeat or concurrent calls no-ops.
     * reflections is assigned before the scan, so a call that re-enters from the scan on the same
     * thread returns at once instead of scanning again.
     */
    @Override
    public synchronized void init() {
        if (reflections != null) {
            return;
        }
        reflections = new Reflections(BASE_PACKAGE, new Scanner[0]);
        new DPBeanScanner(this).scan(BASE_PACKAGE);
    }

    /**
     * Calls init on first use, so annotation lookups work even if init was never called.
     */
    private Reflections reflections() {
        if (reflections == null) {
            init();
        }
        return reflections;
    }

    /**
     * Unknown names give null. A prototype gets a fresh instance on every call. Any other scope is
     * cached through computeIfAbsent, so concurrent first calls build the instance once. The
     * instance comes from the no-argument constructor.
     */
    @Override
    public Object getBean(String beanName) {
        DPBeanDefinition definition = beanDefinitionMap.get(beanName);
        if (definition == null) {
            return null;
        }
        if (definition.isPrototype()) {
            return newInstance(definition.getBeanClass());
        }
        // If construction throws, computeIfAbsent stores nothing, so the next call tries again.
        return singletons.computeIfAbsent(beanName, name -> newInstance(definition.getBeanClass()));
    }

    /**
     * With no arguments, the names registered for clazz are tried in order. The first whose
     * definition class is assignable to clazz is returned through getBean(name), which keeps its
     * scope. Any arguments skip the registry and always build a new instance.
     */
    @Override
    public Object getBean(Class<?> clazz, Object... args) {
        if (args == null || args.length == 0) {
            for (String name : getBeanNamesByType(clazz)) {
                DPBeanDefinition definition = beanDefinitionMap.get(name);
                if (definition != null && clazz.isAssignableFrom(definition.getBeanClass())) {
                    return getBean(name);
                }
            }
            // No registered match, so a plain unregistered instance of clazz is built. For an
            // interface this ends in IllegalStateException, because an interface declares no
            // constructors.
            return newInstance(clazz);
        }
        return newInstance(clazz, args);
    }

    /**
     * Declared constructors are tried in the order reflection returns them, and the first that
     * fits is used; with overloads that accept the same arguments, the choice depends on that
     * order. Null args count as an empty array. A failure while invoking, including an exception
     * thrown by the constructor, is wrapped in IllegalStateException, and no fitting constructor
     * also ends in one.
     */
    private static Object newInstance(Class<?> clazz, Object... args) {
        Object[] arguments = args == null ? new Object[0] : args;
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (fits(constructor.getParameterTypes(), arguments)) {
                try {
                    // Without setAccessible, reflection raises IllegalAccessException for a
                    // non-public constructor or class.
                    if (!Modifier.isPublic(constructor.getModifiers()) || !Modifier.isPublic(clazz.getModifiers())) {
                        constructor.setAccessible(true);
                    }
                    return constructor.newInstance(arguments);
                } catch (Exception e) {
                    throw new IllegalStateException(String.format("create bean %s failed", clazz.getName()), e);
                }
            }
        }
        throw new IllegalStateException(String.format("no constructor of %s fits %d arguments", clazz.getName(), arguments.length));
    }

    /**
     * Matches first by count, then position by position. A null argument fits any non-primitive
     * parameter. A non-null argument must be an instance of the parameter type, with primitives
     * compared through their wrapper and no widening. For example, (int, String) fits (5, null)
     * but not (null, "a") or (5L, "a").
     */
    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = wrap(types[i]);
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives isInstance a boxed type to test against; char is the remaining primitive that falls
     * through to Character.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    @Override
    public List<Class<?>> getClassesByAnnotations(Class<? extends Annotation> annotation) {
        // Copies into a new mutable list; the order is whatever order the Reflections set yields.
        return new ArrayList<>(reflections().getTypesAnnotatedWith(annotation));
    }

    /**
     * Spring beans carrying the annotation, then DP beans whose class carries it.
     */
    @Override
    public Map<String, Object> getBeansByAnnotations(Class<? extends Annotation> annotation) {
        // LinkedHashMap keeps the Spring beans first, in the order Spring returns them, with DP
        // beans after.
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            // If the Spring context is unavailable or the lookup throws, the error is logged and
            // only DP beans are returned.
            result.putAll(SpringContext.getApplicationContext().getBeansWithAnnotation(annotation));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        for (DPBeanDefinition definition : beanDefinitionMap.values()) {
            // On a name clash the Spring bean wins. Each DP bean is fetched through getBean, so a
            // singleton not built yet is created and cached here.
            if (definition.getBeanClass().isAnnotationPresent(annotation) && !result.containsKey(definition.getBeanName())) {
                result.put(definition.getBeanName(), getBean(definition.getBeanName()));
            }
        }
        return result;
    }

    @Override
    public void registerBeanDefinition(String beanName, DPBeanDefinition beanDefinition) {
        // Replacing a definition evicts any cached instance under that name, so the next getBean
        // builds from the new class; the type-name lists are left as they are.
        beanDefinitionMap.put(beanName, beanDefinition);
        singletons.remove(beanName);
    }

    @Override
    public void removeBeanDefinition(String beanName) {
        // The names in beanNamesByType stay, but getBean(Class) skips them because their
        // definition is gone.
        beanDefinitionMap.remove(beanName);
        singletons.remove(beanName);
    }

    @Override
    public DPBeanDefinition getBeanDefinition(String beanName) {
        return beanDefinitionMap.get(beanName);
    }

    @Override
    public boolean containsBeanDefinition(String beanName) {
        return beanDefinitionMap.containsKey(beanName);
    }

    @Override
    public Map<String, DPBeanDefinition> getBeanDefinitionMap() {
        // Read-only view over the live map, so later registrations show through it.
        return Collections.unmodifiableMap(beanDefinitionMap);
    }

    @Override
    public void registerBeanNamesByType(Class<?> interfaceClass, String beanName) {
        // Each list is created on first use for its type and is copy-on-write, so getBean(Class)
        // can iterate it while names are added or removed.
        List<String> names = beanNamesByType.computeIfAbsent(interfaceClass, c -> new CopyOnWriteArrayList<>());
        if (!names.contains(beanName)) {
            names.add(beanName);
        }
    }

    @Override
    public void removeBeanNamesByType(Class<?> interfaceClass, String beanName) {
        List<String> names = beanNamesByType.get(interfaceClass);
        if (names != null) {
            names.remove(beanName);
        }
    }

    @Override
    public List<String> getBeanNamesByType(Class<?> interfaceClass) {
        List<String> names = beanNamesByType.get(interfaceClass);
        // Returns a snapshot copy, or an immutable empty list for an unknown type, so callers
        // cannot change the registry through the result.
        return names == null ? Collections.emptyList() : new ArrayList<>(names);
    }
}
