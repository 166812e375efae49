package com.fr.dp.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Whether a value occurs more than once; with caseSensitive false, "A" and "a" count as the
     * same. Null values are compared as they are.
     */
    public static boolean checkIfValueDuplicate(List<String> values, boolean caseSensitive) {
        Set<String> seen = new HashSet<>();
        for (String value : values) {
            if (!seen.add(key(value, caseSensitive))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names in the same order, a repeated name getting the suffix "_1", "_2" and so on, so that
     * all names differ; with caseSensitive false, names differing only in case count as repeated.
     * For example [a, b, a, A] gives [a, b, a_1, A_2].
     */
    public static List<String> renameDupColumns(List<String> names, boolean caseSensitive) {
        List<String> result = new ArrayList<>(names.size());
        Set<String> used = new HashSet<>();
        for (String name : names) {
            used.add(key(name, caseSensitive));
        }
        Set<String> taken = new HashSet<>();
        for (String name : names) {
            if (taken.add(key(name, caseSensitive))) {
                result.add(name);
                continue;
            }
            int suffix = 1;
            String candidate = name + "_" + suffix;
            while (used.contains(key(candidate, caseSensitive)) || taken.contains(key(candidate, caseSensitive))) {
                suffix++;
                candidate = name + "_" + suffix;
            }
            taken.add(key(candidate, caseSensitive));
            result.add(candidate);
        }
        return result;
    }

    private static String key(String value, boolean caseSensitive) {
        return value == null || caseSensitive ? value : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Every row of first joined with every row of second: the rows of the result are first's row
     * followed by second's row, in first's order and then second's.
     */
    public static <T> List<List<T>> calculateCartesianProduct(List<List<T>> first, List<List<T>> second) {
        List<List<T>> result = new ArrayList<>(first.size() * Math.max(1, second.size()));
        for (List<T> left : first) {
            for (List<T> right : second) {
                List<T> row = new ArrayList<>(left.size() + right.size());
                row.addAll(left);
                row.addAll(right);
                result.add(row);
            }
        }
        return result;
    }
}
