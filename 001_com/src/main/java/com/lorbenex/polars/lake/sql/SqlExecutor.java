package com.lorbenex.polars.lake.sql;

/**
 * Runs SQL statements against the lake.
 */
public interface SqlExecutor {

    SqlExecutionResult execute(String sql);
}
