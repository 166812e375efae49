package com.solberix.expression.api.calculate.result;

/**
 * The type a formula result is turned into.
 */
@FunctionalInterface
public interface ResultType<T> {

    T translate(Object value);
}
