package com.solberix.base.lambda;

/**
 * A function of one argument.
 */
@FunctionalInterface
public interface Func1<T, R> {

    R apply(T t);
}
