/*
 * Holds a fixed row limit chosen at construction and reports it unchanged.
 */
package com.fr.dp.datasource.operator;

public class DPLimit implements Limit {
    private final int limit;

    public DPLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int limit() {
        return limit;
    }
}
