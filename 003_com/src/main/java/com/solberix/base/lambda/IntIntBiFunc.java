/*
 * A function of two primitive ints that returns an object, so the arguments are not boxed.
 */
package com.solberix.base.lambda;

@FunctionalInterface
public interface IntIntBiFunc<R> {
    R apply(int t, int u);
}
