package com.solberix.direct.impl.executor.operation;

/**
 * Totals the values of a metric over a group: init, add each value, then read the total. Null and
 * illegal values are skipped; with no values the total is NaN.
 */
public interface TotalOperation {

    void init();

    void add(double value);

    double getSummary();
}
