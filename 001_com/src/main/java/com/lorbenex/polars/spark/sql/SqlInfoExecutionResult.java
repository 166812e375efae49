/*
 * Result for a statement whose output has no columns: only a description and success flag, with no
 * data.
 */
package com.lorbenex.polars.spark.sql;

public class SqlInfoExecutionResult implements SqlExecutionResult {

    private final String desc;

    private final boolean isSuccess;

    public SqlInfoExecutionResult(String desc, boolean isSuccess) {
        this.desc = desc;
        this.isSuccess = isSuccess;
    }

    @Override
    public String desc() {
        return desc;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }
}
