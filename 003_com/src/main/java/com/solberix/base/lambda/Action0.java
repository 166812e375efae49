package com.solberix.base.lambda;

/**
 * An action without arguments or result. It is also a Runnable.
 */
@FunctionalInterface
public interface Action0 extends Runnable {

    void apply();

    @Override
    default void run() {
        apply();
    }
}
