/*
 * Kinds of execution a context can run: formula queries, ETL and lakehouse.
 */
package com.lorbenex.polars.execution;

public enum ExecType {
    /**
     * 执行公式
     */
    QUERY,
    /**
     * 执行ETL
     */
    ETL,
    /**
     * 湖仓
     */
    LAKE
}
