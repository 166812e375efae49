/*
 * Collection helpers that tolerate null: emptiness checks, conversion of each element through an
 * iteratee into a list, set or map, cutting a set into batches, merging set-valued maps, and
 * difference and intersection. Every list and set conversion asks accepted() first, so a
 * FilterSafeMapIteratee can drop elements before convert runs, while other iteratees convert every
 * element. A null input collection gives a new empty result rather than an exception.
 */
package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * 元素转换
     */
    public interface MapIteratee<T, V> {
        /**
         * May throw, which is why the overloads taking a plain MapIteratee declare throws
         * Exception.
         */
        V convert(T item) throws Exception;
    }

    /**
     * 不抛异常的元素转换
     */
    public interface SafeMapIteratee<T, V> extends MapIteratee<T, V> {
        /**
         * Redeclared without throws so callers of the SafeMapIteratee overloads need no
         * checked-exception handling.
         */
        @Override
        V convert(T item);
    }

    /**
     * 先过滤再转换, accept为false的元素被跳过
     */
    public interface FilterSafeMapIteratee<T, V> extends SafeMapIteratee<T, V> {
        /**
         * Checked before convert; a rejected element is never passed to convert.
         */
        boolean accept(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * True for any iteratee that is not a FilterSafeMapIteratee, so only the filtering kind can
     * skip elements.
     */
    private static <T> boolean accepted(MapIteratee<T, ?> iteratee, T item) {
        return !(iteratee instanceof FilterSafeMapIteratee) || ((FilterSafeMapIteratee<T, ?>) iteratee).accept(item);
    }

    /**
     * The result keeps input order and may hold duplicates or nulls returned by convert; the first
     * exception from convert stops the loop and propagates.
     */
    public static <T, V> List<V> map(Collection<? extends T> collection, MapIteratee<T, V> iteratee) throws Exception {
        List<V> result = new ArrayList<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            if (accepted(iteratee, item)) {
                result.add(iteratee.convert(item));
            }
        }
        return result;
    }

    /**
     * Same loop as the throwing overload, but callable without handling checked exceptions.
     */
    public static <T, V> List<V> map(Collection<? extends T> collection, SafeMapIteratee<T, V> iteratee) {
        List<V> result = new ArrayList<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            if (accepted(iteratee, item)) {
                result.add(iteratee.convert(item));
            }
        }
        return result;
    }

    public static <T, V> Set<V> mapToSet(Collection<? extends T> collection, MapIteratee<T, V> iteratee) throws Exception {
        // LinkedHashSet keeps the first-seen order of converted values and drops repeats, e.g.
        // items "a","b","A" converted with toLowerCase give ["a","b"].
        Set<V> result = new LinkedHashSet<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            if (accepted(iteratee, item)) {
                result.add(iteratee.convert(item));
            }
        }
        return result;
    }

    public static <T, V> Set<V> mapToSet(Collection<? extends T> collection, SafeMapIteratee<T, V> iteratee) {
        Set<V> result = new LinkedHashSet<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            if (accepted(iteratee, item)) {
                result.add(iteratee.convert(item));
            }
        }
        return result;
    }

    /**
     * 以转换结果为键, 元素为值; 键重复时后者覆盖前者
     */
    public static <K, T> Map<K, T> convertToMap(Collection<T> collection, SafeMapIteratee<? super T, K> keyIteratee) {
        // HashMap gives no order; when two items convert to the same key only the later item
        // stays, and a null key from convert is kept as a normal key.
        Map<K, T> result = new HashMap<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            result.put(keyIteratee.convert(item), item);
        }
        return result;
    }

    /**
     * 以转换结果为键, 同键的元素收集到一个列表
     */
    public static <K, T> Map<K, List<T>> convertToMapWithMultiValue(Collection<T> collection, SafeMapIteratee<? super T, K> keyIteratee) {
        Map<K, List<T>> result = new HashMap<>();
        if (collection == null) {
            return result;
        }
        for (T item : collection) {
            // Items keep input order inside each list, e.g. items x,y,z with keys 1,2,1 give
            // {1:[x,z], 2:[y]}.
            result.computeIfAbsent(keyIteratee.convert(item), k -> new ArrayList<>()).add(item);
        }
        return result;
    }

    /**
     * 按大小切分集合, 用于in查询参数过多时分批
     */
    public static <T> List<Set<T>> splitSet(Set<T> set, int size) {
        List<Set<T>> result = new ArrayList<>();
        if (set == null || set.isEmpty()) {
            return result;
        }
        // A size of zero or below is treated as 1, so each element gets its own batch instead of
        // the size check never matching.
        int step = Math.max(1, size);
        Set<T> current = new LinkedHashSet<>();
        for (T item : set) {
            current.add(item);
            // Worked: 5 elements with size 2 give batches of 2 and 2 inside the loop, then a final
            // batch of 1.
            if (current.size() >= step) {
                result.add(current);
                current = new LinkedHashSet<>();
            }
        }
        // Without this the trailing partial batch would be lost.
        if (!current.isEmpty()) {
            result.add(current);
        }
        return result;
    }

    public static <K, V> void addToSetMap(K key, V value, Map<K, Set<V>> map) {
        // A new key gets a fresh HashSet, so repeated values under one key collapse; map must not
        // be null.
        map.computeIfAbsent(key, k -> new HashSet<>()).add(value);
    }

    public static <K, V> void addToSetMap(K key, Collection<V> values, Map<K, Set<V>> map) {
        // values must not be null, since addAll on null throws NullPointerException.
        map.computeIfAbsent(key, k -> new HashSet<>()).addAll(values);
    }

    /**
     * 把source中每个键的集合并入target
     */
    public static <K, V> void addToSetMapAll(Map<K, Set<V>> target, Map<K, Set<V>> source) {
        if (source == null) {
            return;
        }
        for (Map.Entry<K, Set<V>> entry : source.entrySet()) {
            // Null sets in source are skipped; sets already in target are extended, not replaced,
            // and target must not be null.
            if (entry.getValue() != null) {
                addToSetMap(entry.getKey(), entry.getValue(), target);
            }
        }
    }

    /**
     * @return 在a中而不在b中的元素
     */
    public static <T> Collection<T> subtract(Collection<T> a, Collection<T> b) {
        List<T> result = new ArrayList<>();
        if (a == null) {
            return result;
        }
        // Copying b into a HashSet makes each lookup constant time; a null b excludes nothing, so
        // the result is a copy of a, duplicates included.
        Set<T> exclude = b == null ? new HashSet<>() : new HashSet<>(b);
        for (T item : a) {
            if (!exclude.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @return 同时在a和b中的元素
     */
    public static <T> Collection<T> retainAll(Collection<T> a, Collection<T> b) {
        List<T> result = new ArrayList<>();
        // A null on either side gives an empty result; duplicates in a that are in b are all kept.
        if (a == null || b == null) {
            return result;
        }
        Set<T> keep = new HashSet<>(b);
        for (T item : a) {
            if (keep.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @return a和b的交集, 保持a的顺序
     */
    public static <T> List<T> getIntersection(List<T> a, List<T> b) {
        if (a == null) {
            // A null a is taken as no limit, so the result is a copy of b; a null b with a
            // non-null a still gives an empty list through retainAll.
            return b == null ? new ArrayList<>() : new ArrayList<>(b);
        }
        return new ArrayList<>(retainAll(a, b));
    }

    /**
     * 从map中移除给定的键
     */
    public static <K, V> void removeAll(Map<K, V> map, Collection<? extends K> keys) {
        // Does nothing when either argument is null.
        if (map == null || keys == null) {
            return;
        }
        for (K key : keys) {
            map.remove(key);
        }
    }

    /**
     * 以每个map中keyName对应的值为键, valueName对应的值为值
     */
    public static Map<String, String> mapListToMap(List<Map<String, String>> list, String keyName, String valueName) {
        return fillMap(new HashMap<>(), list, keyName, valueName);
    }

    /**
     * 同mapListToMap, 保持列表顺序
     */
    public static Map<String, String> mapListToLinkedMap(List<Map<String, String>> list, String keyName, String valueName) {
        return fillMap(new LinkedHashMap<>(), list, keyName, valueName);
    }

    /**
     * Null entries in the list are skipped; an entry without keyName adds a null key, and a
     * repeated key keeps the value from the later entry.
     */
    private static Map<String, String> fillMap(Map<String, String> result, List<Map<String, String>> list, String keyName, String valueName) {
        if (list == null) {
            return result;
        }
        Iterator<Map<String, String>> iterator = list.iterator();
        while (iterator.hasNext()) {
            Map<String, String> item = iterator.next();
            if (item != null) {
                result.put(item.get(keyName), item.get(valueName));
            }
        }
        return result;
    }
}
