/*
 * Appends copied rows directly into the target table, then only reports the counts it has
 * gathered.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.sql.Statement;

public class AppendInsertOperator extends CopyOperator {

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    /**
     * Left empty because the staging name equals the target here, so the inherited drop would
     * remove the target table; afterExecute is emptied for the same reason, since the base class
     * truncates the staging table.
     */
    @Override
    protected void initCleanSql() {
    }

    @Override
    protected void dealWithReuseTable() throws Exception {
        // Copy writes land directly in the target, and no staging table is created or reused.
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
}
