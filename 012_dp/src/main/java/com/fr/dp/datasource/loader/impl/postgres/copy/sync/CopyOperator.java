/*
 * Base class for the PostgreSQL staging-table sync strategies. It looks up or creates a staging
 * table in the fdl_temp schema whose columns match the target's written columns, and lists a drop
 * of that table for clean-up. It also truncates the table after each execute, so the next run
 * starts empty. Subclasses supply initSqls and loadData to move staging rows into the target, and
 * may override createStagingSql to change how the table is created.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.common.util.Collections;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.postgres.copy.AbstractCopyDataLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class CopyOperator extends AbstractCopyDataLoader {
    @Override
    public void prepare(
            Configuration config,
            TaskPluginCollector taskPluginCollector,
            DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    @Override
    protected void initCleanSql() {
        // Clean-up drops whatever stagingFullName holds, so a subclass that points it at the
        // target must override this.
        cleanSqlList.add(pgDialect.dropTableSql(stagingFullName));
    }

    @Override
    protected void dealWithReuseTable() throws Exception {
        //复用表
        stagingFullName = fullTableName;

        List<String> sqls = new ArrayList<>();
        List<List<Object>> colMetaData = new ArrayList<>();
        SchemaHandler.check(connName, "fdl_temp");
        //查询表结构信息
        List<List<Object>> metaData = datasource.getSqlQueryResult(connName, pgDialect.tableMetaDataSql(dbTable.getTableName(), dbTable.getSchemaName()), 1000);
        // Picks the metadata row for each written column by matching the name at position 0,
        // keeping the order of columns; get() throws NoSuchElementException if the target has no
        // such column.
        for (String columnName : columns) {
            colMetaData.add(
                    metaData
                            .stream()
                            .filter(e -> columnName.equals(e.get(0)))
                            .findFirst()
                            .get()
            );
        }
        // The staging name is taskId + schema_table; for example, task 42 and public.orders give
        // 42public_orders. It is cut to 63 characters, PostgreSQL's identifier length limit.
        String tableName = String.format("%s_%s", dbTable.getSchemaName(), dbTable.getTableName());
        String taskId = config.getString("taskId", "");
        tableName = String.format("%s%s", taskId, tableName);
        if (tableName.length() > 63) {
            tableName = tableName.substring(0, 63);
        }
        stagingFullName = pgDialect.fullNameWithQuote(DBTable.ofSchemaTable("fdl_temp", tableName));
        // A non-empty result means a staging table with matching columns already exists and is
        // reused after truncation; otherwise any table of that name is dropped and created again.
        List<List<Object>> staging = datasource.getSqlQueryResult(connName, pgDialect.getReuseTableSqlWithEquals(colMetaData, stagingFullName, "fdl_temp"), 1);
        if (Collections.isEmpty(staging)) {
            DPLogger.getLogger().info("not find staging table, create a new table.");
            sqls.add(pgDialect.dropTableSql(stagingFullName));
            sqls.add(createStagingSql(colMetaData));
        } else {
            sqls.add(pgDialect.truncateSql(stagingFullName));
        }
        WriterUtil.executeSqls(connName, sqls, datasource);
    }

    protected String createStagingSql(List<List<Object>> colMetaData) {
        return pgDialect.createStagingTableSql(colMetaData, compareColumns, stagingFullName);
    }

    @Override
    protected void beforeExecute(Statement statement) {
    }

    @Override
    protected void afterExecute(Statement statement) {
        try {
            // Any failure while emptying the staging table is rethrown as a write-data error.
            statement.execute(pgDialect.truncateSql(stagingFullName));
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }
}
