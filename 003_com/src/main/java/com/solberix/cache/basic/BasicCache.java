/*
 * Declares a string-keyed store of untyped values that the element caches build on.
 */
package com.solberix.cache.basic;

public interface BasicCache {

    void put(String key, Object o);

    void putIfAbsent(String key, Object o);

    Object get(String key);

    void clear();
}
