/*
 * Loads rows through a staging table and moves them into the target with a conflict-aware insert
 * built from the compare columns. Records handed to the fallback inserter are never written; each
 * one is reported as dirty data with a unique-violation error. prepare creates this inserter and
 * wires it to the task collector, so it has to run before any loading.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

public class CollectOnUniqueViolationOperator extends CopyOperator {


    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        inserter = new CollectOnUniqueViolationInserter();
        inserter.init(config, datasource, metaColumns, writers);
        inserter.setTaskPluginCollector(collector);
    }

    @Override
    protected void initSqls() {
        // The non-key columns form the update set; for example, columns [id, name, age] with
        // compare [id] give [name, age].
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        insertSql = pgDialect.conflictInsertSql(updateColumns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(connectionExecutor);
    }

    private class CollectOnUniqueViolationInserter extends CopyWriteInserter {

        @Override
        protected void degrade(Record record) {
            taskPluginCollector.collectDirtyRecord(DirtyRecord.asDirtyRecord(
                    record,
                    new DirtyDataErrorBean(
                            DirtyDataErrorType.UNIQUE_VIOLATION,
                            DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(CollectOnUniqueViolationOperator.this.compareColumns)
                    ),
                    FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION)));
        }
    }
}
