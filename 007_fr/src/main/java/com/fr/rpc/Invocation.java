/*
 * Serializable description of a remote method call. The Method itself is transient and is kept
 * instead as the declaring class name, method name and parameter types, which survive
 * serialization. On the receiving side, getMethod resolves the method again and caches it. The
 * parameters and a mutable metadata map travel with the call.
 */
package com.fr.rpc;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次远程方法调用：方法（以声明类、方法名和参数类型描述）、参数和附加信息
 */
public class Invocation implements Serializable {

    private static final long serialVersionUID = -4310585612318426811L;

    private final String declaringClass;
    private final String methodName;
    private final Class<?>[] parameterTypes;
    private final Object[] params;
    private final HashMap<String, Object> metadata = new HashMap<>();

    /**
     * Transient because java.lang.reflect.Method is not Serializable. It is null after
     * deserialization until getMethod looks it up.
     */
    private transient Method method;

    public Invocation(Method method, Object[] params) {
        this.method = method;
        this.declaringClass = method.getDeclaringClass().getName();
        this.methodName = method.getName();
        this.parameterTypes = method.getParameterTypes();
        // Null parameters become an empty array.
        this.params = params == null ? new Object[0] : params;
    }

    /**
     * The invoked method, looked up again after deserialization.
     */
    public Method getMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (method == null) {
            // Loads the class through the thread's context class loader without initializing it.
            // getDeclaredMethod also finds non-public methods.
            Class<?> clazz = Class.forName(declaringClass, false, Thread.currentThread().getContextClassLoader());
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
        }
        return method;
    }

    public Object[] getParams() {
        return params;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    /**
     * Returns this, so calls can be chained.
     */
    public Invocation addMetadata(String key, Object value) {
        metadata.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return declaringClass + "#" + methodName;
    }
}
