package com.solberix.base.lambda;

/**
 * A function without arguments.
 */
@FunctionalInterface
public interface Func0<R> {

    R apply();
}
