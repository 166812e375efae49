/*
 * Merges staging rows into the target through the inherited merge path: rows whose compare-column
 * key already exists are updated, and the rest are inserted.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 增量更新
 */
public class ForceUpdateOperator extends LoadOperator {

    @Override
    protected void initSqls() {
        // Key columns are left out of the update list; for example, columns [id, name] with key
        // [id] update only name.
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());

        updateSql = pgDialect.updateSql(updateColumns, compareColumns, fullTableName, stagingFullName);
        insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doMarge(executor);
    }
}
