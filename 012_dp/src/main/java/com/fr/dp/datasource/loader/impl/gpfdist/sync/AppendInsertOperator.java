/*
 * Appends rows from the gpfdist external table straight into the target table, with no staging
 * table in between. The staging hooks do nothing, and the insert SQL reads from externalFullName.
 * beforeExecute only switches the optimizer off. afterExecute switches it back on, resets the
 * loading file, collects rejected rows from the external table's error log and then clears that
 * log. loadData runs the inherited plain insert path.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.FileUtil;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 追加写入
 */
public class AppendInsertOperator extends LoadOperator {

    @Override
    public void prepare(Configuration config,
                        TaskPluginCollector taskPluginCollector,
                        DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    /**
     * Left empty because appending never touches a staging table, so nothing is dropped, created
     * or added to the cleanup list when tables are not reused.
     */
    @Override
    protected void dealWithStagingTableWithoutReuse(List<String> sqls) {

    }

    /**
     * Also empty in reuse mode, so only the external table goes through the reuse lookup and no
     * staging table is searched for or truncated.
     */
    @Override
    protected void dealWithStagingTableWithReuse(List<String> sqls) throws SQLException {

    }

    @Override
    protected void initSqls() {
        // The source is the external table, not staging, so each batch moves from the gpfdist file
        // into the target in one INSERT.
        insertSql = pgDialect.loadInsertSql(columns, fullTableName, externalFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(executor);
    }

    @Override
    protected void beforeExecute(Statement statement) {
        // Unlike the parent version, this does not fill a staging table first; it only turns the
        // optimizer off before the insert.
        try {
            // 关闭优化器，优化 sql 后执行
            statement.execute(gpLoadDialect.closeOptimizerSql());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        try {
            statement.execute(gpLoadDialect.openOptimizerSql());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        } finally {
            // Runs even when restoring the optimizer fails, so the next batch always starts from
            // an emptied loading file.
            FileUtil.initFile(new File(fileWriter.getLoadingPath()));
        }

        try {
            // Rejected rows become dirty records only when no extra SQL is configured; otherwise
            // doAfterLoadCheck turns the first error row into an exception.
            if (!hasExtraSqls()) {
                List<List<Object>> dataTerminable = datasource.getSqlQueryResult(connName, gpLoadDialect.getErrorSql(externalFullName), maxLineLimit);
                DPLogger.getLogger().debug("error data : {}", dataTerminable);
                collectErrorRecord(dataTerminable);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_ERROR_DATA_ERROR, e);
        } finally {
            // Runs in finally so the error log is empty for the next batch even if collecting the
            // rows failed.
            datasource.executeSql(connName, gpLoadDialect.truncateErrorDataSql(externalFullName));
        }
    }
}
