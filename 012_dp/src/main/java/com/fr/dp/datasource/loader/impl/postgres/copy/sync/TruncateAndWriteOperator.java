/*
 * Writes copied rows directly into the target table. Because the staging name is the target,
 * clean-up, the merge SQL and the post-load truncate are all switched off, and loadData only
 * reports the row and byte counts already gathered. Its fallback inserter writes each record it is
 * given as a single update statement.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.sql.Statement;

public class TruncateAndWriteOperator extends CopyOperator {
    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        super.prepare(config, taskPluginCollector, fileWriter);
        inserter = new TruncateAndWriteInserter();
        inserter.init(config, datasource, metaColumns, writers);
        inserter.setTaskPluginCollector(collector);
    }

    @Override
    protected void initCleanSql() {
    }

    @Override
    protected void dealWithReuseTable() throws Exception {
        // No separate staging table is created; copying lands in the target itself.
        stagingFullName = fullTableName;
    }

    @Override
    protected void initSqls() {

    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        collector.collect("insertSucceedRecords", count);
        collector.collect("insertSucceedBytes", byteSize);
    }

    @Override
    protected void afterExecute(Statement statement) {
    }

    private class TruncateAndWriteInserter extends CopyWriteInserter {

        @Override
        protected void degrade(Record record) throws SQLException {
            datasource.getRecordHandler().wrapperFillRecord(record, updateStatement, metaColumns, updateColumnsIndex, emptyAsNull, writers);
            // Bytes count once per updated row, so a record matching 3 rows adds three times its
            // size.
            int size = updateStatement.executeUpdate();
            taskPluginCollector.collect("updateSucceedRecords", size);
            taskPluginCollector.collect("updateSucceedBytes", size * record.getByteSize());
        }
    }
}
