package com.lorbenex.polars.spi.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.openjdk.jol.util.VMSupport;

import sun.misc.Unsafe;

/**
 * Memory sizes of objects on this JVM.
 */
public final class RamUsageEstimator {
    public static final int NUM_BYTES_OBJECT_REF = Unsafe.ARRAY_OBJECT_INDEX_SCALE;
    public static final int NUM_BYTES_ARRAY_HEADER = Unsafe.ARRAY_OBJECT_BASE_OFFSET;

    private static final long ONE_KB = 1024;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    private RamUsageEstimator() {
    }

    /**
     * The deep size of obj: the object and everything reachable from it through fields that can be
     * read (classes closed to reflection count only their own size). 0 for null.
     */
    public static long sizeOf(Object obj) {
        return sizeOf(obj, new HashSet<>(), Collections.emptySet());
    }

    private static final Map<Class<?>, List<Field>> REFERENCE_FIELDS = new ConcurrentHashMap<>();

    /**
     * The deep size of root, leaving out objects whose class name starts with one of the
     * blackList prefixes (and what only they reach). The path of every measured object, written
     * as the field names from the root with "[]" for array elements, is added to pathRecorder.
     */
    public static long sizeOf(Object root, Set<String> pathRecorder, Set<String> blackList) {
        if (root == null || isBlack(root.getClass(), blackList)) {
            return 0;
        }
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        Deque<Object[]> pending = new ArrayDeque<>();
        pending.push(new Object[]{root, root.getClass().getName()});
        visited.add(root);
        long size = 0;
        while (!pending.isEmpty()) {
            Object[] entry = pending.pop();
            Object obj = entry[0];
            String path = (String) entry[1];
            pathRecorder.add(path);
            Class<?> clazz = obj.getClass();
            // JOL can't lay out a hidden class (a lambda's): only what its fields reach is counted
            size += clazz.isHidden() ? 0 : VMSupport.sizeOf(obj);
            if (clazz.isArray()) {
                if (!clazz.getComponentType().isPrimitive()) {
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        push(Array.get(obj, i), path + "[]", visited, pending, blackList);
                    }
                }
                continue;
            }
            for (Field field : referenceFields(clazz)) {
                Object value;
                try {
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    continue;
                }
                push(value, path + "." + field.getName(), visited, pending, blackList);
            }
        }
        return size;
    }

    private static void push(Object value, String path, Set<Object> visited, Deque<Object[]> pending, Set<String> blackList) {
        if (value != null && !isBlack(value.getClass(), blackList) && visited.add(value)) {
            pending.push(new Object[]{value, path});
        }
    }

    private static boolean isBlack(Class<?> clazz, Set<String> blackList) {
        String name = clazz.getName();
        for (String prefix : blackList) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The non-static reference fields of the class and its superclasses that can be read; fields
     * of classes closed to reflection are skipped.
     */
    private static List<Field> referenceFields(Class<?> clazz) {
        return REFERENCE_FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> current = c; current != null; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        fields.add(field);
                    } catch (RuntimeException e) {
                        // the module of the class does not open it
                    }
                }
            }
            return fields;
        });
    }

    /**
     * bytes in the largest unit that keeps the value at least 1, for example "1.5 MB".
     */
    public static String humanReadableUnits(long bytes) {
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (bytes / ONE_GB > 0) {
            return format.format((double) bytes / ONE_GB) + " GB";
        } else if (bytes / ONE_MB > 0) {
            return format.format((double) bytes / ONE_MB) + " MB";
        } else if (bytes / ONE_KB > 0) {
            return format.format((double) bytes / ONE_KB) + " KB";
        } else {
            return bytes + " bytes";
        }
    }
}
