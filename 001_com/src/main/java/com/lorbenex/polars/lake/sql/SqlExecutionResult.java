package com.lorbenex.polars.lake.sql;

/**
 * The outcome of a SQL statement run against the lake.
 */
public class SqlExecutionResult {
}
