/*
 * Appends rows directly into the target table: the staging name is pointed at the target, so
 * loading only records the row count and byteSize.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.Statement;

/**
 * 追加写入
 * truncate_and_write合并到这里来
 */
public class YMatrixAppendInsertOperator extends YMatrixMxgateLoader {

    @Override
    protected void initSqls() {

    }

    @Override
    protected void dealWithReuseTable() {
        stagingFullName = fullTableName;
    }

    @Override
    protected void loadData(JDBCExecutor executor) {
        collector.collect("insertSucceedRecords", count);
        collector.collect("insertSucceedBytes", byteSize);
    }

    @Override
    protected void beforeExecute(Statement statement){
        // do nothing
    }

    /**
     * Kept empty because the inherited version truncates stagingFullName, which here names the
     * target table itself.
     */
    @Override
    protected void afterExecute(Statement statement){
        // do nothing
    }
}
