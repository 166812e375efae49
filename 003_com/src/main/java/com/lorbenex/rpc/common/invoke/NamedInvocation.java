/*
 * Adds to an invocation the name of the service it is for, and the server looks up the handler by
 * that name. The name therefore has to equal the name the service was added under.
 */
package com.lorbenex.rpc.common.invoke;

import java.lang.reflect.Method;

/**
 * An invocation addressed to the service registered under serviceName.
 */
public class NamedInvocation extends Invocation {
    private static final long serialVersionUID = -6353525318472000461L;

    private final String serviceName;

    /**
     * Private, so instances come only from create, which takes the method name and parameter types
     * from a reflected method.
     */
    private NamedInvocation(String serviceName, String methodName, Class<?>[] paramTypes, Object[] params) {
        super(methodName, paramTypes, params);
        this.serviceName = serviceName;
    }

    public static NamedInvocation create(String serviceName, Method method, Object[] params) {
        return new NamedInvocation(serviceName, method.getName(), method.getParameterTypes(), params);
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String toString() {
        // For service svc and method get(int) this gives svc.get[int].
        return serviceName + "." + super.toString();
    }
}
