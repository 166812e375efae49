/*
 * Names the two modules a SQL statement can run on: POLARS or LAKE.
 */
package com.lorbenex.polars.api;

public enum SqlExecuteModule {
    POLARS,
    LAKE;
}
