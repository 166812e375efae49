/*
 * Moves staging rows into the target with one insert keyed on the compare columns, reusing the
 * inherited staging-table lifecycle.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;

public class IgnoreSameKeyOperator extends CopyOperator {
    @Override
    protected void initSqls() {
        insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(executor);
    }
}
