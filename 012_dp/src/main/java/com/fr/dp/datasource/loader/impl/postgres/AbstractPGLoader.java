/*
 * Shared base for loaders that write into PostgreSQL-family databases: it reads sync options from
 * the configuration and runs the SQL that subclasses build. prepare must run first, since it
 * resolves the dialect from the connection and fills the mark values, delete mode and column lists
 * that subclasses read in initSqls. loadData opens a JDBC executor and hands it to the subclass
 * loadData. That method can call doDeleteUpdate to apply update, insert and delete statements in
 * one transaction and report the row counts to the collector.
 */
package com.fr.dp.datasource.loader.impl.postgres;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.LibraryLoadingLoader;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractPGLoader extends LibraryLoadingLoader {
    protected AbstractPostgreSqlSeriesDialect pgDialect;
    protected String fullTableName;
    protected String stagingFullName;
    protected String insertSql;
    protected String updateSql;
    protected String deleteSql;
    protected boolean noPkInsert;
    protected boolean ignoreInsert;
    protected boolean markWrite = false;
    protected List<String> fromColumns;
    protected List<String> sourceColumns;
    protected String markColumn;
    /**
     * True when the configured mark column is among the source columns, so the synced data already
     * carries it.
     */
    protected boolean markColumnSync;
    /**
     * 0 means physical delete and 1 logical delete; the default of -1 from prepare selects
     * neither.
     */
    protected int deleteMode;
    protected String insertMark;
    protected String updateMark;
    protected String deleteMark;
    protected boolean onlyUpdateLogicalNull;
    // 唯一索引冲突时是否记录文件
    protected boolean collectOnUniqueViolation;

    protected boolean truncateAndWrite;
    /**
     * Statement for deleteMode 1, built by subclasses; doDeleteUpdate runs it in place of
     * deleteSql.
     */
    protected String updateLogicalDeleteSql;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        pgDialect = (AbstractPostgreSqlSeriesDialect) DPConnectionPool.getRdbmsConnection(connName).getDialect();
        truncateAndWrite = config.getBool("truncateAndWrite", false);
        collectOnUniqueViolation = config.getBool("collectOnUniqueViolation", false);
        Map<String, String> markValueMap = config.getMap("markValueMap", Collections.emptyMap(), String.class);
        // A null mark disables that action in doDeleteUpdate, because each statement runs only
        // when its mark is non-empty.
        insertMark = markValueMap.get("added");
        updateMark = markValueMap.get("changed");
        deleteMark = markValueMap.get("removed");
        onlyUpdateLogicalNull = config.getBool("updateNull", true);
        deleteMode = config.getInt("deleteMode", -1);
        // Mark-based writing is on when at least one of the three marks is configured.
        markWrite = !Stream.of(insertMark, deleteMark, updateMark).allMatch(Objects::isNull);
        fromColumns = config.getList("fromColumns", String.class);
        sourceColumns = config.getList("sourceColumns", String.class);
        markColumnSync = sourceColumns.contains(config.getString("markColumn"));
        // When the source already has the mark column, the value of deleteMarkColumn is used as
        // markColumn instead.
        markColumn = markColumnSync ? config.getString("deleteMarkColumn") :
                config.getString("markColumn");
        noPkInsert = config.getBool("noPkInsert", false);
        ignoreInsert = config.getBool("ignoreInsert", false);
    }

    /**
     * 初始化相关 sql，结合不同同步策略生成相应 sql，如 insert sql、update sql 等
     */
    protected abstract void initSqls();

    /**
     * 加载（同步）数据到目标数据库中，不同 OPERATOR 需要执行不同的 SQL 配置
     */
    protected abstract void loadData(JDBCExecutor executor) throws SQLException;

    @Override
    protected void loadData() {
        try {
            JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
            loadData(connectionExecutor);
        } catch (SQLException e) {
            // SQL failures from the subclass load are rethrown as write-data errors.
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected void doDeleteUpdate(JDBCExecutor executor) throws SQLException {
        // Compare columns identify a row, so only the other columns are updated; if every column
        // is a compare column, the update is skipped.
        List<String> updateColumns = columns.stream()
                .filter(e -> !compareColumns.contains(e))
                .collect(Collectors.toList());
        executor.onStatement((statement, connection) -> {
            // Auto-commit is off so that update, insert and delete commit or roll back together;
            // the finally block turns it back on.
            connection.setAutoCommit(false);
            try {
                // 执行导入前前对数据库进行的一些操作
                beforeExecute(statement);
                int updateCount = 0;
                //如果所有字段都为比对字段，则无需执行update
                if (!updateColumns.isEmpty() && StringUtils.isNotEmpty(updateMark)) {
                    updateCount = statement.executeUpdate(getUpdateSql());
                }
                int insertNum = 0;
                if (StringUtils.isNotEmpty(insertMark)) {
                    insertNum = statement.executeUpdate(getInsertSql());
                }
                if (StringUtils.isNotEmpty(deleteMark)) {
                    //deleteMode 0 物理删除，1 逻辑删除
                    if (deleteMode == 0) {
                        int deleteCount = statement.executeUpdate(deleteSql);
                        collectDeleteNum(deleteCount);
                    } else if (deleteMode == 1) {
                        int logicalDeleteCount = statement.executeUpdate(updateLogicalDeleteSql);
                        collectDeleteNum(logicalDeleteCount);
                    }

                }
                // Insert and update counts are reported only after the commit succeeds.
                connection.commit();
                collectInsertUpdateNum(insertNum, updateCount);
            } catch (Exception ex) {
                //防止事务被污染，发送异常需要回滚一下
                RdbmsUtil.rollback(connection);
                // A unique-key violation is passed to dealDuplicateException instead of failing
                // the load; any other error is rethrown after the rollback.
                if (ex instanceof SQLException && datasource.getErrorType(ex).getErrorType() ==
                        DirtyDataErrorType.UNIQUE_VIOLATION) {
                    dealDuplicateException(executor, (SQLException) ex);
                } else {
                    throw ex;
                }
            } finally {
                try {
                    connection.setAutoCommit(true);
                    // Errors here are logged rather than thrown, so they do not replace an
                    // exception already leaving the try block.
                    afterExecute(statement);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
    }

    private void collectDeleteNum(int deleteCount) {
        collector.collect("deleteSucceedRecords", deleteCount);
        collector.collect("deleteSucceedBytes", deleteCount / count * byteSize);
    }

    protected void collectInsertUpdateNum(int insertNum, int updateCount) {
        collector.collect("insertSucceedRecords", insertNum);
        // Byte totals are estimated by scaling byteSize with the ratio of affected records to
        // count.
        collector.collect("insertSucceedBytes", insertNum / count * byteSize);
        collector.collect("updateSucceedRecords", updateCount);
        collector.collect("updateSucceedBytes", updateCount / count * byteSize);
    }

    @Override
    protected String getInsertSql() {
        return insertSql;
    }

    @Override
    protected String getUpdateSql() {
        return updateSql;
    }
}
