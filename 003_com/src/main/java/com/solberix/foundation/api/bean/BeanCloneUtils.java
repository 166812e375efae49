/*
 * Helpers for writing Bean.clone(); each returns null for null input and otherwise a new
 * container. The plain collection and array overloads copy only the container, so elements stay
 * shared. The cloneBean family also calls clone() on every Bean element, and the nested variants
 * apply the inner helpers per element or per map value. Maps always come back as LinkedHashMap,
 * which keeps the source map's iteration order.
 */
package com.solberix.foundation.api.bean;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * 用于java bean的clone()函数中的拷贝
 */
public class BeanCloneUtils {

    public static <T> List<T> clone(List<T> list) {
        return null == list ? null : new ArrayList<>(list);
    }

    public static <T> T[] clone(T[] list) {
        if(null != list) {
            int length = list.length;
            // Array.newInstance with the runtime component type keeps the copy's class equal to
            // the source's: a String[] passed as T[] comes back as a String[], not an Object[].
            T[] newArray = (T[])Array.newInstance(list.getClass().getComponentType(), length);
            System.arraycopy(list, 0, newArray, 0, length);
            return newArray;
        } else {
            return null;
        }
    }

    public static int[] clone(int[] list) {
        if(null != list) {
            int length = list.length;
            // For an int[] the component type is int, so this builds a primitive array of the same
            // length.
            int[] newArray = (int[])Array.newInstance(list.getClass().getComponentType(), length);
            System.arraycopy(list, 0, newArray, 0, length);
            return newArray;
        } else {
            return null;
        }
    }

    public static <T> Set<T> clone(Set<T> set) {
        // The result is always a HashSet, so a sorted or insertion-ordered source set loses its
        // order.
        return null == set ? null : new HashSet<>(set);
    }

    public static <K1, V> LinkedHashMap<K1, V> clone(Map<K1, V> map) {
        return null == map ? null : new LinkedHashMap<>(map);
    }

    public static <T> List<List<T>> cloneListLists(List<List<T>> list) {
        // Each inner list becomes a new ArrayList through clone(List), and a null inner list stays
        // null.
        return null == list ? null : list.stream().map(BeanCloneUtils::clone).collect(Collectors.toList());
    }

    public static <K1, V> LinkedHashMap<K1, List<V>> cloneListMap(Map<K1, List<V>> map) {
        if (null == map) {
            return null;
        }
        LinkedHashMap<K1, List<V>> clone = new LinkedHashMap<K1, List<V>>();
        // Keys are shared and each value list is copied with clone(List); a null value stays null.
        map.forEach((k, v) -> {
            clone.put(k, clone(v));
        });
        return clone;
    }


    public static <T extends Bean> T cloneBean(T value) {
        // Delegates to the bean's own clone(). The cast expects that clone() returns the bean's
        // own type, as NumberMaxAndMinValueBean's does.
        return null == value ? null : (T) value.clone();
    }

    public static <T extends Bean> List<T> cloneBeans(List<T> list) {
        return null == list ? null : list.stream().map(BeanCloneUtils::cloneBean).collect(Collectors.toList());
    }

    public static <T extends Bean> List<List<T>> cloneBeansListList(List<List<T>> list) {
        return null == list ? null : list.stream().map(BeanCloneUtils::cloneBeans).collect(Collectors.toList());
    }

    public static <T extends Bean> Set<T> cloneBeans(Set<T> set) {
        // Collectors.toSet makes no promise about the returned set's type or order.
        return null == set ? null : set.stream().map(BeanCloneUtils::cloneBean).collect(Collectors.toSet());
    }

    public static <K1, V extends Bean> LinkedHashMap<K1, V> cloneBeans(Map<K1, V> map) {
        if (null == map) {
            return null;
        }
        LinkedHashMap<K1, V> clone = new LinkedHashMap<K1, V>();
        map.forEach((k, v) -> {
            clone.put(k, cloneBean(v));
        });
        return clone;
    }

    public static <K1, V extends Bean> LinkedHashMap<K1, List<V>> cloneBeanListMap(Map<K1, List<V>> map) {
        if (null == map) {
            return null;
        }
        LinkedHashMap<K1, List<V>> clone = new LinkedHashMap<K1, List<V>>();
        map.forEach((k, v) -> {
            clone.put(k, cloneBeans(v));
        });
        return clone;
    }

    public static <K1, K2, V extends Bean> LinkedHashMap<K1, Map<K2, V>> cloneBeanMapMap(Map<K1, Map<K2, V>> map) {
        if (null == map) {
            return null;
        }
        LinkedHashMap<K1, Map<K2, V>> clone = new LinkedHashMap<K1, Map<K2, V>>();
        map.forEach((k, v) -> {
            // Here cloneBeans(Map) copies each inner map into a LinkedHashMap and clones its
            // beans, so both levels keep their order.
            clone.put(k, cloneBeans(v));
        });
        return clone;
    }
}
