/*
 * Static helpers that treat null collections, maps and arrays gently: many methods take a null
 * argument as empty and return a fresh container instead of throwing. Several build on each other;
 * for example, list and set both go through putIfNotNull, so null elements are dropped. copy,
 * reverse and merge return new lists and leave their inputs unchanged. putIfAbsent, putIfNotNull,
 * removeOneElement, removeAllElement and safeAddElement change the collection passed in. A few
 * helpers, such as retainAll, toList, toArrayList and mapMapValue, need non-null input.
 */
package com.solberix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public final class CollectionUtils {

    /**
     * Returned by firstNotNull when no argument qualifies.
     */
    private static final String EMPTY_STRING = "";

    public static <E> List<E> copy(List<E> eList) {
        // The result is always a new ArrayList, so callers may modify it without touching eList; a
        // null input gives an empty mutable list rather than null.
        if (Objects.isNull(eList)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(eList);
    }

    public static <E> List<E> reverse(List<E> eList) {
        // Reverses the copy, so the argument keeps its order; a null argument gives an empty list.
        List<E> copy = copy(eList);
        Collections.reverse(copy);
        return copy;
    }
    public static <E> List<E> retainAll(List<E> list1 ,List<E> list2){
        // Intersection in list1's order that keeps list1's duplicates: [a, b, b, c] retained
        // against [b, c] gives [b, b, c]. list1 must not be null because it is copied directly,
        // and neither input is modified.
        List<E> result = new ArrayList<>(list1);
        result.retainAll(list2);
        return result;
    }

    public static <E> void putIfAbsent(Collection<E> list1, E e) {
        // Uses contains, which compares by equals and on a List scans every element on each call.
        if (!list1.contains(e)) {
            list1.add(e);
        }
    }


    public static <E> void putIfNotNull(Collection<E> list1, E e) {
        // Only null is filtered out; a value already present is added again.
        if (!Objects.isNull(e)) {
            list1.add(e);
        }
    }

    public static <E> void putAllIfNotNull(Collection<E> list, Collection<E> e) {
        // If either argument is null the call does nothing; null elements inside e are skipped one
        // by one through putIfNotNull.
        if (Objects.isNull(e) || Objects.isNull(list)) {
            return;
        }
        if (isNotEmpty(e)) {
            for (E temp : e) {
                putIfNotNull(list, temp);
            }
        }
    }

    public static <E> List<E> list(E... es) {
        List<E> eList = new ArrayList<>();
        // A null varargs array gives an empty list, and null elements are dropped: list(a, null,
        // b) gives [a, b].
        if (Objects.isNull(es)) {
            return eList;
        }
        for (E e : es) {
            putIfNotNull(eList, e);
        }
        return eList;
    }

    // todo 该方法有无必要 有的话该方法对效率的影响有多大？
    public static <K, V> Map<K, V> map(List<K> keys, List<V> values) {
        // Returns null, not an empty map, when either list is null, and throws when
        // CompareUtils.isEqual reports the sizes as different. Keys and values are paired by
        // index, so a repeated key keeps its last value: keys [k, k] with values [1, 2] give
        // {k=2}.
        if (Objects.isNull(keys) || Objects.isNull(values)) {
            return null;
        }
        if (!CompareUtils.isEqual(keys.size(), values.size())) {
            throw new IllegalArgumentException("keys and values size is not same !");
        }
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        return map;
    }

    public static <E> boolean isEmpty(Collection<E> list) {
        // A null collection counts as empty; isNotEmpty, getSize, length, contains and
        // splitCollection all rely on this.
        return Objects.isNull(list) || list.isEmpty();

    }

    public static <E> boolean isNotEmpty(Collection<E> list) {
        return !isEmpty(list);
    }

    public static <E> List<E> ensureNotNull(List<E> list) {
        // A non-null list is returned as the same instance, so changes made through the result
        // reach the caller's list; only null is replaced.
        if (Objects.isNull(list)) {
            return new ArrayList<>();
        }
        return list;
    }

    public static <E> Set<E> ensureNotNullSet(Set<E> set) {
        // Same rule as ensureNotNull: a non-null set comes back as the same instance.
        if (Objects.isNull(set)) {
            return new HashSet<>();
        }
        return set;
    }

    public static <K, V> Map<K, V> ensureNotNullMap(Map<K, V> map) {
        // A non-null map comes back as the same instance; null becomes a new HashMap.
        if (Objects.isNull(map)) {
            return new HashMap<K, V>();
        }
        return map;
    }

    public static <T> List<T> merge(List<? extends T> listA, List<? extends T> listB) {
        // Null inputs become empty lists. The result holds A's elements, then B's, with duplicates
        // kept, so merge([1, 2], [2]) gives [1, 2, 2]. The wildcards let, say, List<Integer> and
        // List<Long> merge into a List<Number>.
        listA = ensureNotNull(listA);
        listB = ensureNotNull(listB);
        List<T> result = new ArrayList<>(listA.size() + listB.size());
        result.addAll(listA);
        result.addAll(listB);
        return result;
    }

    public static <T> Set<T> mergeSet(Set<T> setA, Set<T> setB) {
        // Unlike merge, duplicates collapse and null elements are dropped through putAllIfNotNull.
        // The initial capacity is the sum of both sizes, with a null set counting as 0.
        Set<T> result = new HashSet<T>(getSize(setA) + getSize(setB));
        putAllIfNotNull(result, setA);
        putAllIfNotNull(result, setB);
        return result;
    }

    public static <E> Set<E> set(E... es) {
        // Goes through list, so null arguments are dropped before duplicates collapse by equals.
        return new HashSet<>(list(es));
    }


    public static boolean isEmptyMap(Map map) {
        // Takes a raw Map, so a map of any key and value types can be passed.
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmptyMap(Map map) {
        return map != null && !map.isEmpty();
    }

    public static <K, V> boolean contains(Map<K, V> map, K key) {
        // A null map reports false instead of throwing.
        if (map != null) {
            return map.containsKey(key);
        }
        return false;
    }

    public static <T> T getFirstElement(List<T> list) {
        // Returns null for a null or empty list, which callers cannot tell apart from a list whose
        // first element is null.
        if (isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    public static <T> T getLastElement(List<T> list) {
        // size() - 1 is never -1 here because empty lists have already returned.
        if (isEmpty(list)) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public static <K, V> V getFirstValue(Map<K, V> map) {
        // Which value is "first" follows the map's iteration order: insertion order for a
        // LinkedHashMap, smallest key for a TreeMap, no set order for a HashMap.
        if (isNotEmptyMap(map)) {
            Set<Map.Entry<K, V>> entries = map.entrySet();
            Map.Entry<K, V> firstEntry = entries.iterator().next();
            return firstEntry.getValue();
        }
        return null;
    }

    public static <K, V> int getSize(Map<K, V> map) {
        // A null or empty map reports 0.
        if (isNotEmptyMap(map)) {
            return map.size();
        }
        return 0;
    }

    public static int getSize(Collection list) {
        // Raw Collection, so any element type is accepted; null counts as 0.
        return isEmpty(list) ? 0 : list.size();
    }

    public static <E> boolean contains(Collection<E> cs, E key) {
        // A null or empty collection gives false without calling contains.
        if (isNotEmpty(cs)) {
            return cs.contains(key);
        }
        return false;
    }

    public static <E> boolean isNotContains(Collection<E> cs, E key) {
        // The exact negation of contains, so a null collection counts as not containing the key.
        if (isNotEmpty(cs)) {
            return !cs.contains(key);
        }
        return true;
    }

    public static <E> void removeOneElement(Collection<E> list, E item) {
        // On a List, remove drops only the first equal element: [a, a] becomes [a]. The contains
        // guard makes a null list a no-op.
        if (contains(list, item)) {
            list.remove(item);
        }
    }

    public static <E> void removeAllElement(Collection<E> list, E... item) {
        // removeAll drops every occurrence of each given item, so [a, b, a] minus a gives [b],
        // unlike removeOneElement. A null or empty list or array does nothing.
        if (isNotEmpty(list) && isNotEmptyArray(item)) {
            list.removeAll(toList(item));
        }
    }


    /**
     * 取得List的长度, 如果List是null返回0.
     */
    public static int length(Collection<?> collection) {
        // Gives the same result as getSize(Collection).
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static <T> List<T> subList(List<T> list, int start, int end) {
        // A negative start is raised to 0 and an end past the size is lowered to it: for a
        // 5-element list, (-2, 9) covers elements 0 to 4. The result is a view from List.subList,
        // so writes go through to the source. A null list returns null.
        if (list != null) {
            int fixStart = start > 0 ? start : 0;
            int fixEnd = end > list.size() ? list.size() : end;

            return list.subList(fixStart, fixEnd);
        }

        return null;
    }

    public static String firstNotNull(String... args) {
        // Returns the first argument that is neither null nor zero length, so (null, "", "x")
        // gives "x"; otherwise it returns EMPTY_STRING. The args array itself must not be null.
        for (String arg : args) {
            if (null != arg && arg.length() != 0) {
                return arg;
            }
        }
        return EMPTY_STRING;
    }

    public static <T> boolean isEmptyArray(T[] values) {
        // A null array counts as empty.
        return null == values || 0 == values.length;
    }

    public static <T> boolean isNotEmptyArray(T[] values) {
        return !isEmptyArray(values);
    }

    public static <T> List<T> safeAddElement(List<T> list, T... elements) {
        // A non-null list is changed in place and returned; a new list is made only when the
        // argument is null, so callers should use the return value.
        if (list == null) {
            list = new ArrayList<T>();
        }

        // A null varargs array is ignored, and null elements are skipped.
        if (elements != null) {
            for (T e : elements) {
                if (e != null) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    public static <T> List<T> toArrayList(T... args) {
        // Unlike list, keeps null elements: toArrayList(a, null) gives [a, null]. args must not be
        // null.
        List<T> ret = new ArrayList<T>();
        for (T arg : args) {
            ret.add(arg);
        }

        return ret;
    }

    public static <T> List<T> toList(T[] list) {
        // Copies an explicit array into a new ArrayList with nulls kept; removeAllElement uses it
        // to feed removeAll.
        List<T> ret = new ArrayList<T>();
        for (T item : list) {
            ret.add(item);
        }
        return ret;
    }

    /**
     * forEach加强
     */
    public static <T> void foreachWithIndex(Collection<T> collection, BiConsumer<T, Integer> consumer) {
        // The index starts at 0 and follows the collection's iteration order; it is boxed to
        // Integer for each call.
        int index = 0;
        for (T t : collection) {
            consumer.accept(t, index++);
        }
    }

    /**
     * Map<K, U> toMap
     * key相同的话,取后面的value
     */
    public static <T, K, U> Collector<T, ?, Map<K, U>> toMap(
            Function<? super T, ? extends K> keyMapper,
            Function<? super T, ? extends U> valueMapper) {
        // Collectors.toMap with two arguments throws IllegalStateException on a duplicate key;
        // passing a merge function here means duplicates never throw.
        return toMap(keyMapper, valueMapper, (v1, v2) -> v2);
    }

    /**
     * Map<K, U> toMap
     * key相同的话,按mergeFunction进行取值
     */
    public static <T, K, U> Collector<T, ?, Map<K, U>> toMap(
            Function<? super T, ? extends K> keyMapper,
            Function<? super T, ? extends U> valueMapper,
            BinaryOperator<U> mergeFunction) {
        // Collectors.toMap builds its map with Map.merge, so a null value from valueMapper throws
        // NullPointerException.
        return Collectors.toMap(keyMapper, valueMapper, mergeFunction);
    }

    public static <T> List<Collection<T>> splitCollection(Collection<T> originCollection, int groupSize) {
        // Returns consecutive groups of at most groupSize elements in iteration order: 7 elements
        // with groupSize 3 give groups of 3, 3 and 1. A null or empty collection, or a groupSize
        // of 0 or less, gives an empty list.
        List<Collection<T>> linkedList = new LinkedList<>();

        if (isEmpty(originCollection) || groupSize <= 0) {
            return linkedList;
        }

        //如果数据条数小于一组,直接返回
        if (originCollection.size() <= groupSize) {
            // The original collection itself becomes the only group, not a copy, so later changes
            // to it show in the result.
            linkedList.add(originCollection);
        } else {
            int index = 0;
            int groupCount = 1;

            // The first group is created before the loop so that element 0 has a group to go into.
            Collection<T> group = new ArrayList<>(groupSize);
            linkedList.add(group);

            for (T element : originCollection) {
                // index counts the elements placed so far; when it reaches groupCount * groupSize
                // the current group is full. With groupSize 3, new groups start at index 3 and 6.
                if (index >= groupCount * groupSize) {
                    groupCount++;
                    group = new ArrayList<>(groupSize);
                    linkedList.add(group);
                }
                group.add(element);
                index++;
            }
        }
        return linkedList;
    }

    public static <T> Collection<T> subtract(Collection<T> a, Collection<T> b) {
        // A null a gives a new empty list, but a null b returns a itself rather than a copy.
        if (a == null) {
            return new ArrayList<>();
        }
        if (b == null) {
            return a;
        }
        // Each element of b removes one matching occurrence from the copy: [a, a, b] minus [a]
        // gives [a, b].
        ArrayList<T> list = new ArrayList<>(a);
        for (T e : b) {
            list.remove(e);
        }
        return list;
    }

    public static <K, V, V1> Map<K, V1> mapMapValue(Map<K, V> from, Function<V, V1> valueMapFunc) {
        // Keeps every key and maps each value through valueMapFunc into a presized HashMap. from
        // must not be null.
        Map<K, V1> to = new HashMap<>(from.size());
        for (Map.Entry<K, V> entry : from.entrySet()) {
            V1 toValue = valueMapFunc.apply(entry.getValue());
            to.put(entry.getKey(), toValue);
        }
        return to;
    }

    @Nullable
    public static <R, T> R anyNotNull(Collection<T> collection, Function<T, R> mappingFuc) {
        // Applies the mapping in iteration order and stops at the first non-null result, so later
        // elements are never mapped. It returns null when no element maps to a value.
        for (T t : collection) {
            R r = mappingFuc.apply(t);
            if (null != r) {
                return r;
            }
        }
        return null;
    }
}
