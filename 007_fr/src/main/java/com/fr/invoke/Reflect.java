/*
 * Chained reflection over either a class, whose static members it reads, writes and calls, or an
 * object, whose instance members it uses. Lookups start at the wrapped class or the object's
 * runtime class and walk up through superclasses, making each found member accessible. Methods
 * also fall back to public inherited ones. Each field read, call or create returns a new Reflect
 * around the result, so calls chain. Arguments match by exact count and runtime instance type,
 * with primitives compared through their wrapper classes. Failures surface as ReflectException.
 */
package com.fr.invoke;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 链式反射：包装一个类(操作其静态成员)或一个对象(操作其实例成员)
 */
public class Reflect {

    /**
     * 被包装的类或对象
     */
    private final Object object;
    /**
     * 包装类时为该类，包装对象时为声明的类型
     */
    private final Class<?> type;
    /**
     * True when object is the Class itself; this selects a null receiver in field, set and call,
     * and static fields in fields().
     */
    private final boolean isClass;

    private Reflect(Class<?> type) {
        this.object = type;
        this.type = type;
        this.isClass = true;
    }

    private Reflect(Class<?> type, Object object) {
        this.object = object;
        this.type = type;
        this.isClass = false;
    }

    /**
     * 包装类，类名经 {@link ClassFactory} 查找
     */
    public static Reflect on(String className) {
        try {
            return new Reflect(ClassFactory.getInstance().classForName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz);
    }

    public static Reflect on(Object object) {
        // A null object gets Object.class as its type, while the wrapped value stays null.
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    private static <T extends AccessibleObject> T accessible(T accessible) {
        // setAccessible is called only when needed, which lets private and protected members be
        // read, written and invoked.
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    /**
     * @return 被包装的类或对象
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * @return 字段值
     */
    public <T> T get(String name) {
        // The type parameter is unchecked, so a wrong T fails only at the caller's own cast.
        return field(name).<T>get();
    }

    /**
     * @return 被包装的类，或对象声明的类型
     */
    public Class<?> type() {
        return type;
    }

    private Class<?> ownerClass() {
        // Lookups use the runtime class of the wrapped object, not the declared type kept in type,
        // so members of a subclass are found.
        return isClass ? (Class<?>) object : object.getClass();
    }

    private Field findField(String name) {
        // The nearest declaration wins: a field in a subclass hides a superclass field of the same
        // name.
        for (Class<?> c = ownerClass(); c != null; c = c.getSuperclass()) {
            try {
                return accessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException ignore) {
                // look in the superclass
            }
        }
        throw new ReflectException("No field " + name + " in " + ownerClass().getName());
    }

    /**
     * @return 包装字段值的Reflect
     */
    public Reflect field(String name) {
        Field field = findField(name);
        try {
            // A static field is read with a null receiver, and the value is wrapped with the
            // field's declared type.
            Object value = field.get(isClass ? null : object);
            return new Reflect(field.getType(), value);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        Field field = findField(name);
        try {
            // Final fields are refused before any write is attempted, whether static or instance.
            if (Modifier.isFinal(field.getModifiers())) {
                throw new ReflectException("Field " + name + " is final");
            }
            field.set(isClass ? null : object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * @return 包装类时为静态字段，包装对象时为实例字段，字段名到字段值
     */
    public Map<String, Reflect> fields() {
        Map<String, Reflect> result = new LinkedHashMap<String, Reflect>();
        for (Class<?> c = ownerClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Keeps static fields for a class wrapper and instance fields for an object
                // wrapper. containsKey keeps the subclass field when a superclass declares the
                // same name, and the map lists subclass fields first.
                if (isClass == Modifier.isStatic(field.getModifiers()) && !result.containsKey(field.getName())) {
                    result.put(field.getName(), field(field.getName()));
                }
            }
        }
        return result;
    }

    /**
     * 调用方法，无返回值时结果包装原对象
     */
    public Reflect call(String name, Object... args) {
        // A varargs call given a bare null arrives as a null array; it is treated as one null
        // argument.
        Object[] arguments = args == null ? new Object[]{null} : args;
        Method method = findMethod(name, arguments);
        try {
            Object result = method.invoke(isClass ? null : object, arguments);
            if (method.getReturnType() == void.class) {
                return isClass ? on((Class<?>) object) : on(object);
            }
            // Non-void results are wrapped with the declared return type; invoke boxes primitives,
            // so an int method yields an Integer value with int.class as type.
            return new Reflect(method.getReturnType(), result);
        } catch (InvocationTargetException e) {
            // The exception thrown inside the invoked method is unwrapped and becomes the cause
            // seen by callers.
            throw new ReflectException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 以匹配参数的构造器创建实例
     */
    public Reflect create(Object... args) {
        Object[] arguments = args == null ? new Object[]{null} : args;
        Class<?> clazz = ownerClass();
        // The first declared constructor whose parameters match wins; getDeclaredConstructors has
        // no defined order, so two overloads that both accept the arguments may resolve either
        // way.
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), arguments)) {
                try {
                    return on(accessible(constructor).newInstance(arguments));
                } catch (InvocationTargetException e) {
                    throw new ReflectException(e.getCause());
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("No matching constructor in " + clazz.getName());
    }

    private Method findMethod(String name, Object[] args) {
        // First pass walks declared methods, private ones included, from the runtime class upward;
        // the first name-and-argument match is used.
        for (Class<?> c = ownerClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    return accessible(method);
                }
            }
        }
        // Second pass covers public methods, such as interface default methods, that the
        // superclass walk does not visit.
        for (Method method : ownerClass().getMethods()) {
            if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                return accessible(method);
            }
        }
        throw new ReflectException("No method " + name + " matching the arguments in " + ownerClass().getName());
    }

    /**
     * Example: arguments (5, null) match (int, String), because Integer is an instance of
     * wrap(int) and null fits any reference type. They do not match (long, String): there is no
     * widening, and null never fits a primitive.
     */
    private static boolean matches(Class<?>[] declared, Object[] args) {
        if (declared.length != args.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (args[i] == null) {
                if (declared[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(declared[i]).isInstance(args[i])) {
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
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        // Only void.class reaches here, since every other primitive is handled above.
        return Void.class;
    }
}
