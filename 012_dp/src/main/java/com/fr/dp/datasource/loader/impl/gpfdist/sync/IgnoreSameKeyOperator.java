/*
 * Inserts staging rows into the target only where no target row has the same compare-column key;
 * existing rows stay unchanged.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;

/**
 * 主键相同时，不修改。对应主键不存在时，新增。
 */
public class IgnoreSameKeyOperator extends LoadOperator {

    @Override
    protected void initSqls() {
        insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(executor);
    }
}
