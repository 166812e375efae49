/*
 * Calculator for distinct values: each add and forEachInt call throws
 * UnsupportedOperationException unless an implementation overrides it, and the result is size()
 * widened to double.
 */
package com.lorbenex.polars.cengine.model.calculator;

import java.util.function.IntConsumer;

public interface DistinctCalculator extends OriginalCalculator {
    default boolean addLongAndInt(long le, int e) {
        throw new UnsupportedOperationException();
    }

    default boolean addInt(int e) {
        throw new UnsupportedOperationException();
    }

    default boolean addDouble(double e) {
        throw new UnsupportedOperationException();
    }

    default boolean addLong(long e) {
        throw new UnsupportedOperationException();
    }

    default void forEachInt(IntConsumer intConsumer) {
        throw new UnsupportedOperationException();
    }

    @Override
    default double result() {
        // An int converts to double exactly, so the count is never rounded.
        return size();
    }

    int size();

    @Override
    DistinctCalculator create();
}
