/*
 * Stores published service objects and their interfaces by service name and dispatches reflective
 * calls to them. It is abstract, so a concrete subclass is needed to create one. Two static
 * helpers decide which interfaces of an object are published and under what name, and each server
 * carries a properties object that publishers fill with attributes.
 */
package com.fr.comm.common;

import com.fr.comm.annotation.CommService;
import com.fr.comm.info.CommProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接受调用的服务端：按服务名保存发布的服务对象
 */
public abstract class CommServer {

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, Class<?>> interfaces = new ConcurrentHashMap<>();
    private final CommProperties properties = new CommProperties();

    public CommProperties getProperties() {
        return properties;
    }

    public void register(String serviceName, Class<?> serviceInterface, Object service) {
        // A second register under the same name replaces both the service and its interface.
        services.put(serviceName, service);
        interfaces.put(serviceName, serviceInterface);
    }

    /**
     * Calls the method of the service; the exception of the method itself is thrown as it is.
     */
    public Object invoke(String serviceName, Method method, Object[] args) throws Throwable {
        Object service = services.get(serviceName);
        if (service == null) {
            throw new IllegalStateException("No service published under " + serviceName);
        }
        try {
            // The method must belong to the service's type; null args works for a method with no
            // parameters.
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the service's own exception.
            throw e.getTargetException();
        }
    }

    public Class<?> getServiceInterface(String serviceName) {
        return interfaces.get(serviceName);
    }

    /**
     * The service name of an interface: the value of its CommService, otherwise its class name.
     */
    public static String serviceName(Class<?> serviceInterface) {
        CommService annotation = serviceInterface.getAnnotation(CommService.class);
        // Example: an interface annotated CommService("report") is named report, while an
        // unannotated com.a.Foo is named com.a.Foo.
        return annotation == null ? serviceInterface.getName() : annotation.value();
    }

    /**
     * The interfaces of the object marked CommService, or all its interfaces when none is.
     */
    public static List<Class<?>> serviceInterfaces(Object service) {
        List<Class<?>> all = new ArrayList<>();
        // Walks the class and its superclasses, collecting directly declared interfaces without
        // duplicates; interfaces that those interfaces extend are not added.
        for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!all.contains(i)) {
                    all.add(i);
                }
            }
        }
        List<Class<?>> marked = new ArrayList<>();
        for (Class<?> i : all) {
            if (i.isAnnotationPresent(CommService.class)) {
                marked.add(i);
            }
        }
        // Example: a class implementing Runnable and an annotated Foo yields only Foo; with no
        // annotated interface both are returned, and a class with no interfaces yields an empty
        // list.
        return marked.isEmpty() ? all : marked;
    }
}
