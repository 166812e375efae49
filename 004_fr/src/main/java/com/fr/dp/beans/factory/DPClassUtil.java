package com.fr.dp.beans.factory;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class helpers for the bean factory.
 */
public class DPClassUtil {

    private DPClassUtil() {
    }

    /**
     * The simple class name with a lower-case first letter, e.g. "com.fr.a.FooService" gives
     * "fooService". Inner class names keep the part after "$".
     */
    public static String getDefaultBeanName(String className) {
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        simpleName = simpleName.substring(simpleName.lastIndexOf('$') + 1);
        if (simpleName.isEmpty()) {
            return simpleName;
        }
        if (simpleName.length() > 1 && Character.isUpperCase(simpleName.charAt(1)) && Character.isUpperCase(simpleName.charAt(0))) {
            return simpleName;
        }
        return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }

    /**
     * The class itself, its superclasses (without Object) and all interfaces they implement.
     */
    public static Set<Class<?>> getAllInterfacesAndSelf(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            result.add(current);
            addInterfaces(current, result);
        }
        return result;
    }

    private static void addInterfaces(Class<?> clazz, Set<Class<?>> result) {
        for (Class<?> anInterface : clazz.getInterfaces()) {
            if (result.add(anInterface)) {
                addInterfaces(anInterface, result);
            }
        }
    }
}
