/*
 * Writes rows straight from the external table into the target table with a single insert,
 * skipping the staging table that other operators use. The optimizer is switched off before the
 * load and back on afterwards. At that point the loading file is also reset, and the external
 * table's logged error rows are read, recorded and then cleared.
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
 * @Description: 清空并写入同步
 */
public class TruncateAndWriteOperator extends LoadOperator {
    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    @Override
    protected void dealWithStagingTableWithoutReuse(List<String> sqls) {
        //清空+写入，不需要创建 stagingTable
    }

    @Override
    protected void dealWithStagingTableWithReuse(List<String> sqls) throws SQLException {
        // 清空+写入，不需要处理 stagingTable
    }

    @Override
    protected void initSqls() {
        // The source is the external table itself, since no staging table exists in this mode.
        insertSql = pgDialect.loadInsertSql(columns, fullTableName, externalFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doInsert(executor);
    }

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            // 导入数据时关闭 gp 优化器
            statement.execute(gpLoadDialect.closeOptimizerSql());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        try {
            // 恢复 gp 优化器
            statement.execute(gpLoadDialect.openOptimizerSql());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        } finally {
            // Runs even when reopening the optimizer fails; in that case the exception leaves the
            // method after this and the error-data step below is skipped.
            FileUtil.initFile(new File(fileWriter.getLoadingPath()));
        }
        try {
            // Error rows are read only when no extra SQLs are set, and at most maxLineLimit of
            // them.
            if (!hasExtraSqls()) {
                //收集并记录错误数据
                List<List<Object>> dataTerminable =
                        datasource.getSqlQueryResult(connName, gpLoadDialect.getErrorSql(externalFullName),
                                maxLineLimit);
                DPLogger.getLogger().debug("error data : {}", dataTerminable);
                collectErrorRecord(dataTerminable);
            }
        } catch (Exception e) {
            // Any failure while reading or recording errors is wrapped here; the truncate below
            // still runs.
            throw FineDPException.asException(DatasourceErrorCode.GET_ERROR_DATA_ERROR, e);
        } finally {
            //清理外部表的错误数据
            datasource.executeSql(connName, gpLoadDialect.truncateErrorDataSql(externalFullName));
        }
    }
}
