/*
 * Carries one method call to the server as a Java-serialized object: the method name, the
 * parameter types of the declared signature, and the arguments. The server can find a method by
 * this name and these exact types, so the types come from the reflected method, not from the
 * runtime classes of the arguments.
 */
package com.lorbenex.rpc.common.invoke;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A method call to send to the server: the method name, its declared parameter types and the
 * arguments.
 */
public class Invocation implements Serializable {
    private static final long serialVersionUID = 2515453186362917212L;

    private final String methodName;
    private final Class<?>[] paramTypes;
    private final Object[] params;

    protected Invocation(String methodName, Class<?>[] paramTypes, Object[] params) {
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        // A null argument array becomes an empty one, so getParams never returns null, also for
        // NamedInvocation, which passes through here.
        this.params = params == null ? new Object[0] : params;
    }

    public static Invocation create(Method method, Object[] params) {
        return new Invocation(method.getName(), method.getParameterTypes(), params);
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Method name followed by the parameter types, for example get[int] for get(int).
        return methodName + Arrays.toString(paramTypes);
    }
}
