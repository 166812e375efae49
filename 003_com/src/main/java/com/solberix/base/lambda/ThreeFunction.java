package com.solberix.base.lambda;

/**
 * A function of three arguments.
 */
@FunctionalInterface
public interface ThreeFunction<A, B, C, R> {

    R apply(A a, B b, C c);
}
