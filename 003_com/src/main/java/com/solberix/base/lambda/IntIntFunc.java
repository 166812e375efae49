/*
 * An int-to-int function on primitives; identity returns its argument unchanged.
 */
package com.solberix.base.lambda;

@FunctionalInterface
public interface IntIntFunc {

    int apply(int i);

    static IntIntFunc identity() {
        return i -> i;
    }
}
