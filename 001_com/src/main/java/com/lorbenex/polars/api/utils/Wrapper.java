/*
 * Casts an object to a requested class when it is an instance of it, returning empty otherwise;
 * implementers get the same check applied to themselves.
 */
package com.lorbenex.polars.api.utils;

import java.util.Optional;

public interface Wrapper {

    static <T> Optional<T> unwrap(Object o, Class<T> clazz) {
        if (clazz.isInstance(o)) {
            return Optional.of(clazz.cast(o));
        } else {
            return Optional.empty();
        }
    }

    default <T> Optional<T> unwrap(Class<T> clazz) {
        return unwrap(this, clazz);
    }

}
