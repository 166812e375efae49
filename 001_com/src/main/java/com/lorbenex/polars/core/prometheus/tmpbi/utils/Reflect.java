/*
 * Wraps one object so callers can read a field or invoke a method by name, reaching private and
 * inherited members through setAccessible. Both lookups walk from the runtime class up through
 * each superclass and take the first match. A method matches when its argument count is right and
 * each non-null argument fits its parameter type, with primitives compared through their boxes.
 * Failures surface as the unchecked ReflectException.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods of an object by name, private and inherited ones included.
 */
public final class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /**
     * The wrapped object.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * The value of the named field, searched from the object's class up its superclasses.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String fieldName) {
        try {
            return (T) field(fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the named method whose parameters accept the arguments and wraps its result.
     */
    public Reflect call(String methodName, Object... args) {
        Method method = method(methodName, args);
        try {
            // The result is wrapped again so calls can be chained; a void method yields a wrapper
            // around null.
            return on(method.invoke(object, args));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the invocation wrapper so the exception thrown by the target method itself
            // becomes the cause.
            throw new ReflectException(e.getCause());
        }
    }

    private Field field(String name) {
        // A field in a subclass is found before a superclass field of the same name, which it
        // hides.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new ReflectException(new NoSuchFieldException(name + " in " + object.getClass().getName()));
    }

    private Method method(String name, Object[] args) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // The first declared method with a matching name and compatible arguments wins.
                // Among overloads that all accept the arguments, the choice follows
                // getDeclaredMethods order, which is unspecified.
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(name + " in " + object.getClass().getName()));
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameters are compared through their wrapper class, since invoke receives
            // boxed arguments. An Integer argument matches an int parameter but not a long one,
            // because an Integer is not a Long.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
            // A null argument fits any reference parameter but cannot be unboxed into a primitive.
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        }
        // The only primitive type left here is void.
        return Void.class;
    }

    /**
     * A failed reflective access.
     */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
