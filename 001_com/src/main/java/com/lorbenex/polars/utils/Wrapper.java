/*
 * Casts an object to a requested type when it is an instance of it, otherwise yields null.
 */
package com.lorbenex.polars.utils;

@Deprecated
public interface Wrapper {
    static <T> T unwrap(Object o, Class<T> tClass) {
        return tClass.isInstance(o) ? (T) o : null;
    }

    default <T> T unwrap(Class<T> tClass) {
        return unwrap(this, tClass);
    }
}
