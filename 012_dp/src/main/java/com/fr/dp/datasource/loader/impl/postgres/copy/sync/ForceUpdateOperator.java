/*
 * Upserts through a staging table. doMarge updates the target from staging with one statement and
 * inserts with another, both keyed on the compare columns. Records handed to the fallback inserter
 * are written one at a time as an update, and the affected rows and bytes are reported.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

public class ForceUpdateOperator extends CopyOperator {

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        inserter = new ForceUpdateInserter();
        inserter.init(config, datasource, metaColumns, writers);
        inserter.setTaskPluginCollector(collector);
    }

    @Override
    protected void initSqls() {
        // The update sets every non-compare column; for example, columns [id, name] with compare
        // [id] update only name.
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        updateSql = pgDialect.updateSql(updateColumns, compareColumns, fullTableName, stagingFullName);
        insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doMarge(executor);
    }

    private class ForceUpdateInserter extends CopyWriteInserter {

        @Override
        protected void degrade(Record record) throws SQLException {
            datasource.getRecordHandler().wrapperFillRecord(record, updateStatement, metaColumns, updateColumnsIndex, emptyAsNull, writers);
            // Bytes are counted per affected row, so 2 rows matched by a 100-byte record add 200.
            int size = updateStatement.executeUpdate();
            taskPluginCollector.collect("updateSucceedRecords", size);
            taskPluginCollector.collect("updateSucceedBytes", size * record.getByteSize());
        }
    }
}
