/*
 * Declares a string-keyed cache that holds values of one type.
 */
package com.solberix.cache.element;

public interface SingleElementCache<T> {
    void put(String key, T element);
    void putIfAbsent(String key, T element);

    T get(String key);

    void clear();
}
