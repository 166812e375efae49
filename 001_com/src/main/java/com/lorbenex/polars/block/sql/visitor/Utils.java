/*
 * Reflection helpers for visitor dispatch: a name-to-method table and exception unwrapping.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class Utils {

    public static Map<String, Method> findVisitMethods(Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            if (method.getName().startsWith("visit")) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    public static RuntimeException unwrapReflectiveException(ReflectiveOperationException e) {
        Throwable ret = e;
        // Peels off nested reflective wrappers: an InvocationTargetException around an
        // IllegalStateException returns the IllegalStateException, while a checked target such as
        // IOException comes back wrapped in a new RuntimeException.
        while (ret instanceof ReflectiveOperationException && ret.getCause() != null) {
            ret = ret.getCause();
        }
        if (ret instanceof RuntimeException) {
            return (RuntimeException) ret;
        }
        return new RuntimeException(ret);
    }
}
