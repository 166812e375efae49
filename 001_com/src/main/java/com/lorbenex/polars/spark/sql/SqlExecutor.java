/*
 * Runs one SQL statement with string properties and returns its result.
 */
package com.lorbenex.polars.spark.sql;

import java.util.Map;

public interface SqlExecutor {

    SqlExecutionResult execute(String sql, Map<String, String> properties);
}
