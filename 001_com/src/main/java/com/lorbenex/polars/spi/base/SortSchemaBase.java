/*
 * Holds a fixed SortOrder for sort column descriptions, read back through getOrder.
 */
package com.lorbenex.polars.spi.base;

public abstract class SortSchemaBase {
    protected final SortOrder order;

    public SortSchemaBase(SortOrder order) {
        this.order = order;
    }

    public SortOrder getOrder() {
        return order;
    }
}
