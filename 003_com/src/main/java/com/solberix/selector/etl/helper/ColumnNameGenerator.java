/*
 * Hands out names "__fcol_0", "__fcol_1" and so on from a per-instance counter; clone copies the
 * current count, after which both copies advance independently.
 */
package com.solberix.selector.etl.helper;

public class ColumnNameGenerator {
    private long counter = 0L;

    private ColumnNameGenerator(long counter) {
        this.counter = counter;
    }

    public ColumnNameGenerator() {

    }

    public String generate() {
        return "__fcol_" + counter++;
    }

    public ColumnNameGenerator clone() {
        return new ColumnNameGenerator(counter);
    }
}
