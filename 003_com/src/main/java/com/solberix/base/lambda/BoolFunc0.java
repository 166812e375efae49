package com.solberix.base.lambda;

/**
 * A condition without arguments.
 */
@FunctionalInterface
public interface BoolFunc0 {

    boolean apply();
}
