/*
 * Reaches non-public methods and fields through reflection, enabling access only around each call
 * and disabling it afterward. Every reflective failure is rethrown as an unchecked
 * RuntimeException.
 */
package com.lorbenex.polars.spi.tools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Description:调用类的私有方法或对象的类的方法
 */
public class PrivateMethodUtil {
    /**
     * 调用私有方法的辅助方法，参数类型取自参数值的运行时类型。
     */
    public static Object invoke(Object methodHostInstance, String methodName, Object arg) {
        // The parameter type is the argument's exact runtime class, so a method declared with a
        // supertype or primitive parameter is not found. A null arg throws NullPointerException.
        Class<?>[] parameterTypes = new Class<?>[]{arg.getClass()};
        Object[] args = new Object[]{arg};
        return invoke(methodHostInstance, methodName, parameterTypes, args);
    }
    /**
     * 调用私有方法的辅助方法，输入对象实例、方法名、参数类型、参数值。
     */
    public static Object invoke(Object methodHostInstance, String methodName,
                                Class<?>[] parameterTypes, Object[] args) {
        try {
            // getDeclaredMethod searches only the instance's runtime class, so a method declared
            // in a superclass gives NoSuchMethodException, wrapped below.
            Method method = methodHostInstance.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            try {
                Object invoke = method.invoke(methodHostInstance, args);
                method.setAccessible(false);
                return invoke;
            }
            catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        catch (SecurityException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * 读取对象的私有字段值。
     */
    public static Object getPrivateField(Object instance, String classPath, String fieldName) {
        Class<?> managerClass;
        try {
            // Resolves the field on the class named by classPath, not on the instance's class, so
            // callers can reach a field declared in a superclass. For a static field the instance
            // may be null.
            managerClass = Class.forName(classPath);
            Field store = managerClass.getDeclaredField(fieldName);
            store.setAccessible(true);
            Object o = store.get(instance);
            store.setAccessible(false);
            return o;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setPrivateField(Object instance, String classPath, String fieldName, Object fieldObject) {
        Class<?> managerClass;
        try {
            managerClass = Class.forName(classPath);
            Field store = managerClass.getDeclaredField(fieldName);
            store.setAccessible(true);
            store.set(instance, fieldObject);
            store.setAccessible(false);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
