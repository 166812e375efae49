/*
 * Declares a key's storage string and how a stored object converts back to its type.
 */
package com.solberix.cache.element;

public interface ElementCacheKey<T> {
    String getStringKey();

    T transform(Object obj);
}
