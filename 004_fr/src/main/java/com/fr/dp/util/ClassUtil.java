/*
 * Creates objects by class name through reflection. instantiate loads the class with the thread's
 * context class loader, or this class's loader when there is none, picks a constructor that
 * accepts the arguments, and casts the result to the expected type. Any failure in these steps
 * comes out as one IllegalArgumentException naming the class.
 */
package com.fr.dp.util;

/**
 * Reflection helpers.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * A new instance of the named class, which must be a superClass, built with the constructor
     * that fits the arguments.
     */
    public static <T> T instantiate(String className, Class<T> superClass, Object... args) {
        try {
            Class<?> clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : ClassUtil.class.getClassLoader());
            // A null varargs array, as in instantiate(name, T.class, (Object[]) null), counts as
            // no arguments.
            Object[] arguments = args == null ? new Object[0] : args;
            Class<?>[] types = new Class<?>[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                types[i] = arguments[i] == null ? Object.class : arguments[i].getClass();
            }
            // With no arguments the declared no-arg constructor is used; with arguments only
            // public constructors are searched.
            Object instance = arguments.length == 0
                    ? clazz.getDeclaredConstructor().newInstance()
                    : findConstructor(clazz, arguments).newInstance(arguments);
            // A class that is not a subtype fails here with ClassCastException, which is wrapped
            // like the other failures.
            return superClass.cast(instance);
        } catch (Exception e) {
            throw new IllegalArgumentException(String.format("cannot instantiate %s", className), e);
        }
    }

    private static java.lang.reflect.Constructor<?> findConstructor(Class<?> clazz, Object[] args) throws NoSuchMethodException {
        // The first fitting constructor in getConstructors order wins, and that order is not
        // fixed.
        for (java.lang.reflect.Constructor<?> constructor : clazz.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                // A null fits any reference parameter but no primitive one; a boxed value fits a
                // primitive parameter when fitsPrimitive accepts it, e.g. Integer 5 fits int or
                // long, but Long 5 does not fit int.
                fits = args[i] == null ? !parameterTypes[i].isPrimitive() : parameterTypes[i].isInstance(args[i]) || parameterTypes[i].isPrimitive() && fitsPrimitive(parameterTypes[i], args[i]);
            }
            if (fits) {
                return constructor;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + " has no fitting constructor");
    }

    private static boolean fitsPrimitive(Class<?> type, Object value) {
        try {
            // Array.set unwraps and widens the value as a method call would, and throws
            // IllegalArgumentException when the value cannot be stored in the array.
            java.lang.reflect.Array.set(java.lang.reflect.Array.newInstance(type, 1), 0, value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
