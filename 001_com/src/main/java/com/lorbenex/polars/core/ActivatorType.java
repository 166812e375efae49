/*
 * Maps an activator mode to the maintenance tasks it turns on: FULL enables all four, each
 * single-task mode enables only its own task, and NOOP enables none.
 */
package com.lorbenex.polars.core;

public enum ActivatorType {
    TABLECHECKPOINTS, TABLESPACEMANAGEMENT, FULL, NOOP;

    public boolean enableTableCheckPoints() {
        return this == FULL || this == TABLECHECKPOINTS;
    }

    public boolean enableAbandonedTransactionsMaintenaince() {
        return this == FULL;
    }

    public boolean enableGlobalCheckPoint() {
        return this == FULL;
    }

    public boolean enableTableSpacesManagement() {
        return this == FULL || this == TABLESPACEMANAGEMENT;
    }
}
