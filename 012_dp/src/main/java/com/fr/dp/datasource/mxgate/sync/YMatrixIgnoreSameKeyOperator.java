/*
 * Builds one insert statement from staging into the target, keyed on compareColumns, and hands
 * loading to the inherited doInsert.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;

/**
 * 数据存在可忽略
 */
public class YMatrixIgnoreSameKeyOperator extends YMatrixMxgateLoader {

    @Override
    protected void initSqls() {
        this.insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(executor);
    }
}
