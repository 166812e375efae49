package com.solberix.base.lambda;

/**
 * A condition on one argument.
 */
@FunctionalInterface
public interface BoolFunc1<T> {

    boolean test(T t);
}
