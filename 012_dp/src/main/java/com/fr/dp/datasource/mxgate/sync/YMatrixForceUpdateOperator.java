/*
 * Builds an update statement and an insert statement from the staging table into the target, and
 * hands loading to the inherited doMarge.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据存在可忽略，相同key数据更新
 */
public class YMatrixForceUpdateOperator extends YMatrixMxgateLoader {

    @Override
    protected void initSqls() {
        // Keeps only non-key columns: columns [id, name, age] with compareColumns [id] give [name,
        // age].
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        updateSql = pgDialect.updateSql(updateColumns, compareColumns, fullTableName, stagingFullName);
        insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doMarge(executor);
    }
}
