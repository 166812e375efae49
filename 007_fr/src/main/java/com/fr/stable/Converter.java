/*
 * One-method function that converts a value of type T into a result of type R.
 */
package com.fr.stable;

public interface Converter<T, R> {
    R convert(T t);

}
