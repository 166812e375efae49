/*
 * Lets objects be viewed as another type: unwrap returns the object cast to the class when it is
 * an instance, else empty.
 */
package com.lorbenex.polars.spi.data.utils;

import java.util.Optional;

public interface Wrapper {

    static <T> Optional<T> unwrap(Object object, Class<T> clazz) {
        if (clazz.isInstance(object)) {
            return Optional.of(clazz.cast(object));
        }
        return Optional.empty();
    }

    default <T> Optional<T> unwrap(Class<T> clazz) {
        return unwrap(this, clazz);
    }

}
