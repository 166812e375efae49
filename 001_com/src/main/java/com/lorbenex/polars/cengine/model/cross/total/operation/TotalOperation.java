/*
 * Accumulator used as init, then add for each value, then getSummary; the origin-object methods
 * throw unless overridden.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

public interface TotalOperation {
    void init();

    void add(double value);

    default void addOrigin(Object object) {
        throw new UnsupportedOperationException();
    }

    double getSummary();

    default Object getOrigin() {
        throw new UnsupportedOperationException();
    }
}
