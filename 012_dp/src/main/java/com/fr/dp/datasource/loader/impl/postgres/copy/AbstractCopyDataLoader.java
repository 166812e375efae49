/*
 * Loads records into a PostgreSQL-family table through a COPY stream writer, and falls back to
 * row-by-row JDBC writes when a COPY batch fails. prepare requires a CopyStreamWriter and reads
 * the connection, columns and compare columns from the configuration. It then runs the subclass
 * hooks for table reuse and SQL, builds one column writer per metadata column, and initialises the
 * nested inserter with them. Each flush snapshots the buffered records first, so that after a
 * failed COPY the same records can be replayed as plain inserts or as select-then-insert keyed on
 * the compare columns. reset reopens the copy stream for the next batch, and destroy cleans it up
 * before the parent teardown.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.CopyStreamWriter;
import com.fr.dp.datasource.loader.impl.postgres.AbstractPGLoader;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * @see CopyStreamWriter
 **/
public abstract class AbstractCopyDataLoader extends AbstractPGLoader {

    protected static final String STAGING_SCHEMA = "fdl_temp";
    /**
     * Returned by getBatchSize, so each flushed batch holds at most this many records.
     */
    protected static final int RECORDS_LIMIT = 1024;
    protected static final int PG_TABLE_NAME_MAX_LENGTH = 63;

    /**
     * Created with the loader but only usable after prepare calls init, because its SQL is built
     * from the configuration and metadata available then.
     */
    protected CopyWriteInserter inserter = new CopyWriteInserter();
    /**
     * Parallel to metaColumns: entry i binds column i and is chosen by that column's type in the
     * dialect.
     */
    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers; // 每一列的写入器
    protected IndependentExecutor connectionExecutor; // 普通写入时的执行器
    /**
     * Falls back to toLogicalPrimaryKey when the configuration lists no compare columns.
     */
    protected List<String> compareColumns; // copy分批写入中比较重复数据时使用最小集合
    private CopyStreamWriter copyStreamWriter; // copy流式writer

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        // The cast below and every flush, reset and destroy depend on the writer being a
        // CopyStreamWriter, so a wrong writer fails here before any setup runs.
        Validate.isTrue(fileWriter instanceof CopyStreamWriter, "fileWriter must be CopyStreamWriter");
        super.prepare(config, taskPluginCollector, fileWriter);
        copyStreamWriter = (CopyStreamWriter) fileWriter;
        this.connName = config.getString("connName");
        this.compareColumns = config.getList("compareColumn", new ArrayList<>(), String.class);
        if (this.compareColumns.isEmpty()) {
            this.compareColumns = toLogicalPrimaryKey;
        }
        this.columns = config.getList("column", String.class);
        this.fullTableName = dpDialect.fullNameWithQuote(dbTable);
        this.connectionExecutor = new IndependentExecutor(connName);
        // initParams runs the subclass hooks before initCleanSql, and it must come before the
        // writers are built because the stream below reads metaColumns.
        initParams();
        initCleanSql();
        // With no configured columns, metaColumns and writers are replaced by empty lists so the
        // inserter still receives non-null lists.
        if (CollectionUtils.isNotEmpty(columns)) {
            this.writers = metaColumns.stream()
                    .map(c -> pgDialect.columnDialect().getWriter(c.getColumnType()))
                    .collect(Collectors.toList());
        } else {
            this.metaColumns = new ArrayList<>();
            this.writers = new ArrayList<>();
        }
        // The inserter reads compareColumn and column from this same configuration, so it resolves
        // the same compare columns as prepare did.
        inserter.init(this.config, datasource, metaColumns, writers);
        // Only takes effect if the inserter has no collector yet.
        inserter.setTaskPluginCollector(this.collector);
    }

    protected void initParams() {
        // Any exception from the reuse and SQL hooks is rethrown as a JDBC_COMMON_ERROR.
        try {
            dealWithReuseTable();
            initSqls();
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e);
        }
        // Stored after the hooks ran, so the configuration carries the metadata and staging table
        // name as the hooks left them; the key spellings are kept exactly as written.
        config.set("meat_column", metaColumns);
        config.set("table_name", stagingFullName);
    }

    /**
     * 每个批次写入的记录数
     */
    @Override
    protected int getBatchSize() {
        return RECORDS_LIMIT;
    }

    protected abstract void initCleanSql();

    protected abstract void dealWithReuseTable() throws Exception;

    @Override
    protected void flush() {
        // Copied into a new list before super.flush, so the fallback below works on its own list
        // of the same records whatever the flush does to the writer's buffer.
        List<Record> records = new ArrayList<>(copyStreamWriter.getRecords());
        try {
            super.flush();
        } catch (Exception e) {
            DPLogger.getLogger().error("copy writer error", e);
            if (e instanceof FineDPException) {
                FineDPException dpException = (FineDPException) e;
                // copy end 阶段出错时不降级为jdbc写入，直接抛出
                if (dpException.getErrorCode() == DatasourceErrorCode.PG_COPY_END_ERROR) {
                    DPLogger.getLogger().error("copy end error, writer failed. Check whether any copy command exists.");
                    throw e;
                }
            }
            DPLogger.getLogger().info("copy insert error, try to use jdbc");
            // Without a key, records are inserted one by one; otherwise each record is first
            // looked up by the compare columns and inserted only if absent.
            if (noPkInsert) {
                inserter.doOneInsert(connectionExecutor, records);
            } else {
                try {
                    inserter.doInsertUpdateWithOutTransactions(connectionExecutor, records);
                } catch (SQLException ex) {
                    // Per-record SQL errors are already collected as failed records inside the
                    // inserter, so this covers failures outside the record loop.
                    throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, ex);
                }
            }
        }
    }

    @Override
    protected void reset() {
        super.reset();
        // The parent reset runs first, then a new COPY is started for the next batch.
        copyStreamWriter.initCopy();
    }

    @Override
    protected void destroy() {
        // Cleanup failures are logged and swallowed so super.destroy still runs.
        try {
            copyStreamWriter.cleanup();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        super.destroy();
    }

    /**
     * 关闭自动提交执行插入，失败时回滚
     * {@inheritDoc}
     */
    @Override
    protected void doInsert(JDBCExecutor connectionExecutor) throws SQLException {
        connectionExecutor.onStatement((statement, connection) -> {
            // With auto-commit off, the insert runs in one transaction that is rolled back as a
            // whole on error.
            connection.setAutoCommit(false);
            try {
                beforeExecute(statement);
                int insertCount = statement.executeUpdate(getInsertSql());
                // Reports all affected rows as inserts; the update counters below are set to zero
                // because this statement only inserts.
                collectIgnoreInsertNum(insertCount);
            } catch (Exception ex) {
                RdbmsUtil.rollback(connection);
                throw ex;
            } finally {
                try {
                    // Under JDBC rules, turning auto-commit back on commits an open transaction,
                    // so this is where a successful insert is committed; errors here and in
                    // afterExecute are logged, not thrown.
                    connection.setAutoCommit(true);
                    afterExecute(statement);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
    }

    private void collectIgnoreInsertNum(int insertCount) {
        collector.collect("insertSucceedRecords", insertCount);
        collector.collect("insertSucceedBytes", (insertCount / count) * byteSize);
        collector.collect("updateSucceedRecords", 0L);
        collector.collect("updateSucceedBytes", 0L);
    }

    /**
     * Inner class so it can read the loader's toLogicalPrimaryKey and pgDialect.
     */
    public class CopyWriteInserter extends RdbmsInserter {
        protected String writeRecordSql; // 插入的sql
        protected String selectSql; // 查询当前记录是否存在
        protected String updateSql; // 更新数据的sql
        protected String deleteSql; // 删除数据sql
        protected String logicalDeleteUpdateSql; // 逻辑删除sql
        /**
         * After calCompareRecordSql, holds the SET column indexes followed by the compare column
         * indexes, matching the parameter order of the update SQL.
         */
        protected List<Integer> updateColumnsIndex; // 参与sql update语句的column索引
        protected List<Integer> selectColumnsIndex; // 参与select语句的column索引
        protected List<Integer> deleteColumnsIndex; // 参与delete语句的column索引
        protected PreparedStatement selectStatement; // 根据比较列查询对应数据preparedStatement
        protected PreparedStatement insertStatement; // 插入数据preparedStatement
        protected PreparedStatement updateStatement; // 更新数据preparedStatement
        protected PreparedStatement deleteStatement; // delete数据preparedStatement
        protected PreparedStatement logicalDeleteUpdateStatement; // 逻辑删除preparedStatement
        /**
         * Resolved from the same configuration keys and fallback as the loader's field of the same
         * name.
         */
        private List<String> compareColumns; // copy分批写入中比较重复数据时使用最小集合
        private List<String> columns;

        @Override
        public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
            super.init(writerConfig, datasource, metaColumns, writers);
            this.compareColumns = writerConfig.getList("compareColumn", new ArrayList<>(), String.class);
            if (this.compareColumns.isEmpty()) {
                this.compareColumns = toLogicalPrimaryKey;
            }
            this.columns = writerConfig.getList("column", String.class);
            calCompareRecordSql();
        }

        public void doInsertUpdateWithOutTransactions(JDBCExecutor connectionExecutor, List<Record> buffer) throws SQLException {
            // The order of this array matters: initStmt takes index 0 as select, 1 as insert and 2
            // as update; index 2 is only used when updateSql is non-null.
            connectionExecutor.onPreparedStatementList((statementList, connection) -> {
                doInsertUpdate(connectionExecutor, statementList, buffer);
                return null;
            }, new String[]{selectSql, writeRecordSql, updateSql, deleteSql, logicalDeleteUpdateSql});

        }

        /**
         * For each record: bind the compare columns and query; no row means insert; an existing
         * row goes to degrade when update SQL exists, and otherwise counts as updated. A
         * SQLException marks only that record failed, and the loop continues.
         */
        public void doInsertUpdate(JDBCExecutor connectionExecutor, List<PreparedStatement> statementList, List<Record> buffer) throws SQLException {
            initStmt(statementList);
            for (Record record : buffer) {
                try {
                    datasource.getRecordHandler().wrapperFillRecord(record, selectStatement, metaColumns, selectColumnsIndex, emptyAsNull, writers);
                    // A record exists when the select returns at least one row.
                    boolean dataExist = connectionExecutor.onResult(selectStatement.executeQuery(), ResultSet::next);
                    if (!dataExist) {
                        // insert
                        datasource.getRecordHandler().wrapperFillRecord(record, insertStatement, metaColumns, emptyAsNull, writers);
                        insertStatement.execute();
                        taskPluginCollector.collect("insertSucceedRecords", 1L);
                        taskPluginCollector.collect("insertSucceedBytes", record.getByteSize());
                    } else if (updateSql != null) {
                        // The default degrade does nothing and collects nothing, so existing rows
                        // are neither written nor counted unless a subclass overrides it.
                        degrade(record);
                    } else {
                        // no column in update_data,so do nothing
                        taskPluginCollector.collect("updateSucceedRecords", 1L);
                        taskPluginCollector.collect("updateSucceedBytes", record.getByteSize());
                    }
                } catch (SQLException e) {
                    DPLogger.getLogger().debug(e.getMessage());
                    collectOneFail(record, e);
                } finally {
                    // Cleared every iteration so the next record never inherits a previous
                    // record's bound values.
                    selectStatement.clearParameters();
                    insertStatement.clearParameters();
                    if (updateStatement != null) {
                        updateStatement.clearParameters();
                    }
                }
            }
        }

        // 记录已存在时的处理，默认不做任何操作
        protected void degrade(Record record) throws SQLException {
        }

        /**
         * Statements are assigned by position, matching the SQL array built in
         * doInsertUpdateWithOutTransactions.
         */
        public void initStmt(List<PreparedStatement> statementList) {
            this.selectStatement = statementList.get(0);
            this.insertStatement = statementList.get(1);
            if (this.updateSql != null) {
                this.updateStatement = statementList.get(2);
            }

        }

        @Override
        public void doOneInsert(JDBCExecutor connectionExecutor, List<Record> buffer) {
            try {
                // writeSql was set to the same insert SQL as writeRecordSql in
                // calCompareRecordSql.
                connectionExecutor.onPreparedStatement(writeSql, (statement, connection) -> {
                    for (Record record : buffer) {
                        try {
                            datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns, emptyAsNull, writers);
                            statement.executeUpdate();
                            collectOneInsert(record, 1);
                        } catch (SQLException e) {
                            DPLogger.getLogger().debug(e.getMessage());
                            DirtyDataErrorBean errorType = datasource.getErrorType(e);
                            // A duplicate key is skipped silently unless collectOnUniqueViolation
                            // is set, so such a record is counted neither as inserted nor as
                            // failed.
                            if (errorType.getErrorType() == DirtyDataErrorType.UNIQUE_VIOLATION && !collectOnUniqueViolation) {
                                continue;
                            }
                            collectOneFail(record, e);
                        } finally {
                            statement.clearParameters();
                        }
                    }
                    return null;
                });
            } catch (Exception e) {
                // Errors outside the per-record handling, such as failing to prepare the
                // statement, become WRITE_DATA_ERROR.
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }

        public void setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
            // The first collector set wins; later calls are ignored.
            if (this.taskPluginCollector == null) {
                this.taskPluginCollector = taskPluginCollector;
            }
        }

        protected void calCompareRecordSql() {
            // Keyed by column name in metaColumns order, so the placeholder values keep column
            // order for the insert; duplicate names collapse to one entry.
            LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(columns.size());
            metaColumns.forEach(column -> valueHolders.put(column.getName(), dialect.calcValueHolder(column)));
            writeRecordSql = dialect.insertTemplate(columns, new ArrayList<>(valueHolders.values()), tableFullName);
            writeSql = writeRecordSql;
            selectSql = dialect.selectTemplate(compareColumns, valueHolders, tableFullName);
            List<String> updateColumns = new ArrayList<>(columns);
            // 根据分布键来建sql
            boolean supportUpdateDistributedKey = AbstractCopyDataLoader.this.pgDialect.isSupportUpdateDistributedKey();
            // If the dialect cannot update distribution keys, the compare columns are removed from
            // the SET list, e.g. columns [id,name,age] with compare [id] give update columns
            // [name,age].
            if (!supportUpdateDistributedKey) {
                updateColumns.removeAll(compareColumns);
            }
            // If every column is a compare column, updateSql stays null and doInsertUpdate counts
            // existing rows as updated without writing them.
            if (!updateColumns.isEmpty()) {
                updateSql = AbstractCopyDataLoader.this.pgDialect.updateTemplate(updateColumns, compareColumns, valueHolders, tableFullName);
            }
            updateColumnsIndex = new ArrayList<>();
            selectColumnsIndex = new ArrayList<>();
            // Indexes are positions in metaColumns, used to choose which values are bound to each
            // statement.
            for (int i = 0; i < metaColumns.size(); i++) {
                if (compareColumns.contains(metaColumns.get(i).getName())) {
                    selectColumnsIndex.add(i);
                }
                // 不支持更新分布键时，比较列不参与更新
                if (updateColumns.contains(metaColumns.get(i).getName()) && (supportUpdateDistributedKey || !compareColumns.contains(metaColumns.get(i).getName()))) {
                    updateColumnsIndex.add(i);
                }
            }
            // Compare column indexes are appended after the SET indexes for the WHERE clause, e.g.
            // metaColumns [id,name,age] with compare [id] give update indexes [1,2,0].
            if (updateColumnsIndex != null) {
                updateColumnsIndex.addAll(selectColumnsIndex);
            }
        }
    }
}
