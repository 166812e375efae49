/*
 * Declares a cache whose keys carry their own value type and string form.
 */
package com.solberix.cache.element;

public interface ElementCache {
    <T> void put(ElementCacheKey<T> key, T element);

    <T> T get(ElementCacheKey<T> key);


    void clear();
}
