/*
 * Reflection-based helpers for equals, hashCode and toString. Arrays are compared and hashed by
 * content, and toString prints simple values as they are and other objects as their simple class
 * name with every instance field.
 */
package com.fr.stable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Helpers for equals, hashCode and toString of beans.
 */
public class AssistUtils {

    private AssistUtils() {
    }

    /**
     * Null-safe equality; arrays are compared by content.
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getClass().isArray() && b.getClass().isArray()) {
            // Wrapping each array in an Object[] lets deepEquals handle primitive arrays too, so
            // two int[]{1, 2} compare equal; an array compared with a non-array falls through to
            // equals.
            return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
        }
        return a.equals(b);
    }

    /**
     * Hash of the given values, arrays by content.
     */
    public static int hashCode(Object... values) {
        // With no values, the hash of the empty array, 1, is returned.
        return Arrays.deepHashCode(values);
    }

    /**
     * Text of an object: simple values as they are, beans as ClassName{field=value, ...}.
     */
    public static String toString(Object o) {
        if (o == null) {
            return "null";
        }
        Class<?> clazz = o.getClass();
        if (clazz.isArray()) {
            StringBuilder sb = new StringBuilder("[");
            int len = Array.getLength(o);
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                Object item = Array.get(o, i);
                // An array that directly contains itself prints "(this)" instead of recursing
                // forever.
                sb.append(item == o ? "(this)" : toString(item));
            }
            return sb.append(']').toString();
        }
        if (isPlain(o)) {
            return String.valueOf(o);
        }
        StringBuilder sb = new StringBuilder(clazz.getSimpleName()).append('{');
        boolean first = true;
        // Walks from the runtime class up through its superclasses and stops before Object, so
        // subclass fields come first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(o);
                } catch (Exception e) {
                    continue;
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(field.getName()).append('=');
                if (value == o) {
                    sb.append("(this)");
                } else if (value != null && value.getClass().isArray()) {
                    sb.append(toString(value));
                } else {
                    // Values that are not arrays use their own toString, so nested beans are not
                    // expanded; for example, a field int x = 1 prints as x=1.
                    sb.append(value);
                }
            }
        }
        return sb.append('}').toString();
    }

    private static boolean isPlain(Object o) {
        Class<?> clazz = o.getClass();
        // Any class in a java. or javax. package counts as plain, so a Date prints through its own
        // toString.
        return o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Character
                || o instanceof Enum || o instanceof Collection || o instanceof Map || o instanceof Class
                || clazz.getName().startsWith("java.") || clazz.getName().startsWith("javax.");
    }
}
