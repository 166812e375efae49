/*
 * Pairs a match test for an operator with a convert that rewrites it using a context.
 */
package com.solberix.adapt.cache.etl.cache.api;

public interface ConnectOperatorConvert<T, C> {
    boolean match(T operator);

    T convert(T operator, C context);
}
