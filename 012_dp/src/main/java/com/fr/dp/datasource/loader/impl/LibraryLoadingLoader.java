/*
 * Loads buffered file data into a relational table in one JDBC transaction per load, either as a
 * plain insert or as an update-then-insert merge keyed on logical primary key columns. prepare
 * reads the connection, target table, columns and key mapping from the configuration. startLoad
 * then runs the pre-write SQL groups, registers the dirty-record collector and streams records
 * through the parent loader. After that it runs the post-write SQL groups, and finally the
 * clean-up SQL. Data reaches the database from flush on each commit when there are no extra SQLs,
 * or once after streaming ends when there are; subclasses supply the insert and update SQL and the
 * statement hooks around them.
 */
package com.fr.dp.datasource.loader.impl;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class LibraryLoadingLoader extends FileDataLoader {

    /**
     * When true, loadData merges through doMarge instead of only inserting; it comes from the
     * forceUpdate option, which defaults to false.
     */
    protected boolean isUpdate;

    protected DPRdbmsConnection connection;

    protected RdbmsDatasource datasource;

    protected DPDialect dpDialect;

    protected List<String> columns;

    protected List<String> compareColumns;

    /**
     * Statements run by destroy after the load, whether the load succeeded or failed; nothing runs
     * while the list is empty.
     */
    protected List<String> cleanSqlList = new ArrayList<>();

    protected List<DPMetaColumn> metaColumns;

    protected DBTable dbTable;

    /**
     * Filled in step with toLogicalPrimaryKey from the same pairs, so both lists have the same
     * length and order.
     */
    protected List<String> fromLogicalPrimaryKey;

    protected List<String> toLogicalPrimaryKey;

    protected List<String> pkColumns;

    /**
     * Only true when the truncateAndWrite option is set and the target table has at least one
     * primary key column.
     */
    protected boolean truncateAndWriteWithPrimaryKey;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        connName = config.getString("connName");
        connection = DPConnectionPool.getRdbmsConnection(connName);
        datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
        dpDialect = datasource.getDialect(connName);
        columns = config.getList("column", String.class);
        isUpdate = config.getBool("forceUpdate", false);
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");
        dbTable = DBTable.ofDBTable(database, schema, table);
        // Metadata is read for exactly the configured columns by handing the dialect's select over
        // the quoted full table name to the datasource; it later describes dirty records for this
        // table.
        metaColumns = datasource.getColumnMetaData(connName, dpDialect.selectSql(columns, dpDialect.fullNameWithQuote(dbTable)));
        // A missing option gives an empty list and leaves both key lists empty; a pair with fewer
        // than two items makes get throw, and a non-String item fails the cast.
        List<List> logicalPrimaryKey = config.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
        fromLogicalPrimaryKey = new ArrayList<>();
        toLogicalPrimaryKey = new ArrayList<>();
        logicalPrimaryKey.forEach(
                pair -> {
                    fromLogicalPrimaryKey.add((String) pair.get(0));
                    toLogicalPrimaryKey.add((String) pair.get(1));
                });
        // compareColumns is the same list object as toLogicalPrimaryKey, not a copy, so a change
        // to either shows in both; doMarge leaves these columns out of the update set.
        compareColumns = toLogicalPrimaryKey;
        pkColumns = datasource.getPkNames(connName, dbTable);
        truncateAndWriteWithPrimaryKey = config.getBool("truncateAndWrite", false)
                && !pkColumns.isEmpty();
        // The parent prepare runs only after every field above has been set.
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    /**
     * Both SQL texts are requested inside the open transaction, after beforeExecute has run on the
     * same statement.
     */
    protected abstract String getInsertSql();

    protected abstract String getUpdateSql();

    @Override
    public void startLoad(RecordReceiver<Record> receiver) {
        initExtraSqls();
        try {
            doPreWriteSqlGroups();
            collector.registerDirtyRecordCollector(
                    DirtyRecordCollector.of(dbTable.getFullName(), metaColumns));
            super.startLoad(receiver);
            // When extra SQLs exist, flush does not load data, so it is loaded here once, after
            // every record has been received and before the post-write SQL groups run.
            if (!isLoadWhenCommit()) {
                loadData();
            }
            doPostWriteSqlGroups();
        } finally {
            // destroy runs even if loading failed, and its own error is only logged so that it
            // cannot replace the load's exception.
            try {
                destroy();
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("Load destroy error[%s]", e.getMessage()), e);
            }
        }
    }

    protected void destroy() {
        if (!cleanSqlList.isEmpty()) {
            DPLogger.getLogger().info("Begin to execute destroy sql:[{}]. connName :{}.", StringUtils.join(cleanSqlList, ";\n"), connName);
            WriterUtil.executeSqls(connName, cleanSqlList, datasource);
        }
    }

    @Override
    protected void flush() {
        super.flush();
        // With no extra SQLs, each flush loads and commits what was buffered; the else branch is
        // reached only when a subclass overrides isLoadWhenCommit so that it differs from the
        // negation of hasExtraSqls.
        if (isLoadWhenCommit()) {
            loadData();
        } else if (!hasExtraSqls()) {
            collector.collect("insertSucceedRecords", count);
            collector.collect("insertSucceedBytes", byteSize);
        }
    }

    protected boolean isLoadWhenCommit() {
        return !hasExtraSqls();
    }

    protected void loadData() {
        try {
            // A new executor is built on every call, so each load gets its own statement and
            // transaction.
            JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
            DPLogger.getLogger().debug("commit datas, bufferBytes: {} byte; num: {} 行", byteSize, count);
            if (!isUpdate) {
                doInsert(connectionExecutor);
            } else {
                doMarge(connectionExecutor);
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected abstract void beforeExecute(Statement statement);

    protected abstract void afterExecute(Statement statement);

    protected void doInsert(JDBCExecutor connectionExecutor) throws SQLException {
        connectionExecutor.onStatement((statement, connection) -> {
            // Turning auto-commit off groups the pre-write SQL, the insert and the post-write SQL
            // into one transaction; under JDBC, switching it back on in the finally block commits
            // that transaction.
            connection.setAutoCommit(false);
            try {
                doPreWriteSqlInLoadGroup(statement);
                beforeExecute(statement);
                // An empty buffer skips the insert and the check, while the pre-write and
                // post-write SQL still run.
                if (count > 0) {
                    statement.executeUpdate(getInsertSql());
                    doAfterLoadCheck(statement);
                }
                doPostWriteSqlInLoadGroup(statement);
            } catch (Exception ex) {
                // After the rollback, a unique-key violation goes to dealDuplicateException, which
                // by default rethrows it as UNIQUE_VIOLATION_EXCEPTION and may be overridden; any
                // other exception is rethrown unchanged.
                RdbmsUtil.rollback(connection);
                if (ex instanceof SQLException && datasource.getErrorType(ex).getErrorType() == DirtyDataErrorType.UNIQUE_VIOLATION) {
                    dealDuplicateException(connectionExecutor, (SQLException) ex);
                } else {
                    throw ex;
                }
            } finally {
                // afterExecute runs on success and failure alike, and an error from it or from
                // restoring auto-commit is only logged.
                try {
                    connection.setAutoCommit(true);
                    afterExecute(statement);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
        // With the default isLoadWhenCommit this condition is always true, because it is
        // hasExtraSqls or its negation; it is reached only when the transaction block did not
        // throw.
        if (isLoadWhenCommit() || hasExtraSqls()) {
            collectInsertNum();
        }
    }

    protected void dealDuplicateException(JDBCExecutor connectionExecutor, SQLException ex) {
        throw FineDPException.asException(DBErrorCode.UNIQUE_VIOLATION_EXCEPTION, ex);
    }

    protected void collectInsertNum() {
        collector.collect("insertSucceedRecords", count);
        collector.collect("insertSucceedBytes", byteSize);
    }

    protected void doMarge(JDBCExecutor connectionExecutor) throws SQLException {
        // Update columns are the configured columns minus the logical key columns; if every column
        // is a key, the update SQL is skipped and only the insert runs.
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        connectionExecutor.onStatement((statement, connection) -> {
            connection.setAutoCommit(false);
            try {
                doPreWriteSqlInLoadGroup(statement);
                beforeExecute(statement);
                if (count > 0) {
                    if (!updateColumns.isEmpty()) {
                        statement.executeUpdate(getUpdateSql());
                    }
                    // The insert's affected-row count is taken as the number of new rows, and
                    // collectUpdateNum counts the remaining buffered rows as updated.
                    int insertNum = statement.executeUpdate(getInsertSql());
                    doAfterLoadCheck(statement);
                    collectUpdateNum(insertNum);
                }
                doPostWriteSqlInLoadGroup(statement);
            } catch (Exception ex) {
                // Unlike doInsert, a failure here is never passed to dealDuplicateException; it is
                // rolled back and rethrown.
                connection.rollback();
                throw ex;
            } finally {
                try {
                    connection.setAutoCommit(true);
                    afterExecute(statement);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
    }

    /**
     * Bytes are split in proportion to rows: with count 100, byteSize 5000 and insertNum 30, it
     * reports 30 inserted rows with 1500 bytes and 70 updated rows with 3500 bytes. It is called
     * only when count is above zero, so the divisor is never zero.
     */
    protected void collectUpdateNum(int insertNum) {
        collector.collect("insertSucceedRecords", insertNum);
        collector.collect("insertSucceedBytes", insertNum * byteSize / count);
        collector.collect("updateSucceedRecords", count - insertNum);
        collector.collect("updateSucceedBytes", (count - insertNum) * byteSize / count);
    }

    // Hook for subclasses to verify the load result; does nothing by default.
    protected void doAfterLoadCheck(Statement statement) throws SQLException {

    }

}
