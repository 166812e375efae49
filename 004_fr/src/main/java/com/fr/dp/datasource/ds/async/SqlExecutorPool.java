/*
 * Single shared BasePool for SQL work, reached only through get. Its threads use the
 * "sql-executor" prefix and it reports true for TTL wrapping.
 */
package com.fr.dp.datasource.ds.async;

import com.fr.dp.execute.BasePool;

/**
 * sql线程池
 */
public class SqlExecutorPool extends BasePool {
    private static final BasePool INSTANCE = new SqlExecutorPool();
    private SqlExecutorPool() {}

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "sql-executor";
    }

    @Override
    public boolean wrapTaskWithTtl() {
        return true;
    }
}
