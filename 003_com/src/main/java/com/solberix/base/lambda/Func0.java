package com.solberix.base.lambda;

import java.util.function.Supplier;

/**
 * A function without arguments. It is also a Supplier.
 */
@FunctionalInterface
public interface Func0<R> extends Supplier<R> {

    R apply();

    @Override
    default R get() {
        return apply();
    }
}
