/*
 * Common result of running one SQL statement: a description and success flag.
 */
package com.lorbenex.polars.spark.sql;

public interface SqlExecutionResult {
    String desc();

    boolean isSuccess();
}
