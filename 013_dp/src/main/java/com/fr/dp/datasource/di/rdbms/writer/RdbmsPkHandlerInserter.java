/*
 * Writes batches of records to a table that has a physical and/or logical primary key, choosing
 * between plain inserts and a per-record select-then-insert-or-update path. calcSql picks the mode
 * from the key setup, the forceUpdate setting and whether the connection supports upsert, and
 * builds the SQL the chosen mode needs. doWrite either hands the buffer to the injected inserter
 * or, for each record, queries by logical key, then inserts, updates or records the row. A unique
 * violation after truncate falls back to an upsert or to the select path. The inserter and updater
 * must be injected before init and calcSql run, because calcSql and doWrite use them directly.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 有主键的同步
 */
public class RdbmsPkHandlerInserter extends RdbmsDMLOperator {

    /**
     * Injected collaborator whose SQL and batching are reused; calcSql and doWrite dereference it,
     * so it must be set before either runs.
     */
    protected RdbmsInserter rdbmsInserter;
    /**
     * Injected updater; its writeSql, updateColumnIndex and isEmptyUpdate drive the update branch
     * of the select path.
     */
    protected RdbmsUpdater  rdbmsUpdater;
    /**
     * Query whose parameters are the logical key columns; it is built in calcSql, or lazily on the
     * truncate-conflict fallback when calcSql skipped it.
     */
    protected String selectSql;
    /**
     * Positions in metaColumns of the logical key columns, in metaColumns order; for example,
     * columns [id, name, code] with logical key [code, id] give [0, 2].
     */
    protected List<Integer> selectColumnsIndex = new ArrayList<>();
    /**
     * Fixed once by calcSql; true means uniqueness is left to the database and no select is
     * issued.
     */
    protected boolean onlyUseInserter;
    /**
     * Value read from the "forceUpdate" setting in calcSql; it keeps that value even after the
     * setting is cleared there.
     */
    protected boolean forceUpdate;

    /**
     * 注入 Inserter
     *
     * @param rdbmsInserter
     */
    public void setRdbmsInserter(RdbmsInserter rdbmsInserter) {
        this.rdbmsInserter = rdbmsInserter;
    }

    /**
     * 注入 Updater
     *
     * @param rdbmsUpdater
     */
    public void setRdbmsUpdater(RdbmsUpdater rdbmsUpdater) {
        this.rdbmsUpdater = rdbmsUpdater;
    }

    @Override
    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns,
                     List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        super.init(writerConfig, datasource, metaColumns, writers);
        processMetaColumns();
        // Anonymous inserter whose calcSql builds an INSERT template from the configured columns,
        // the physical key columns and this operator's value holders; it is only used after a
        // unique violation on a truncated table when upsert is supported.
        rdbmsUpserter = new RdbmsInserter() {
            @Override
            public void calcSql() {
                List<String> columns = this.writerConfig.getList("column", String.class);
                String insertTemplate = WriterUtil.getWriteTemplate(columns, pkColumns,
                                                         new ArrayList<>(getValueHolders().values()), "INSERT",
                                                         true, connName, tableFullName, this.datasource);
                this.writeSql = String.format(insertTemplate, this.tableFullName);
                DPLogger.getLogger().info(String.format("Insert sql template: [%s]", writeSql));
            }
        };
        // The upserter is given a clone of the configuration rather than the shared instance.
        rdbmsUpserter.init(writerConfig.clone(), datasource, metaColumns, writers);
    }

    protected RdbmsInserter rdbmsUpserter;

    @Override
    protected void calcSql() {
        // Must be read before isOnlyUseInserter, which depends on it.
        forceUpdate = writerConfig.getBool("forceUpdate", false);
        onlyUseInserter = isOnlyUseInserter();
        if (!onlyUseInserter) {
            //Update
            rdbmsUpdater.calcSql();
            // Select indexes are rebuilt here so the select statement binds only the logical key
            // columns.
            initSelectIndex();
            //Query
            selectSql = WriterUtil.getSelectTemplate(toLogicalPrimaryKey, getSelectValueHolders(),
                                          tableFullName, connName, datasource);
            // Clears forceUpdate in this configuration after it has been captured in the field and
            // before the inserter builds its SQL.
            writerConfig.set("forceUpdate", false);
            //Insert
            rdbmsInserter.calcSql();
        } else if (truncateAndWriteWithPrimaryKey) {
            rdbmsInserter.setForceUpdateOnOneInsert(true);
        }
    }

    /**
     * True when there is no key at all, or in physical-key mode unless forceUpdate is set without
     * upsert support; for example, physical key [id], forceUpdate true and no upsert gives false,
     * so the select path is used.
     */
    private boolean isOnlyUseInserter() {
        boolean isPkEmpty = isPkEmpty(pkColumns);
        boolean isPhysicalKeyMode = isPhysicalKeyMode(pkColumns);
        boolean supportUpsert = DPConnectionPool.getRdbmsConnection(connName).isSupportedUpsert();
        return isPkEmpty || (isPhysicalKeyMode && !forceUpdate) || (isPhysicalKeyMode && supportUpsert);

    }

    @Override
    protected void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer) {
        //仅有insert,保证数据唯一性交给数据库
        if (onlyUseInserter) {
            try {
                // Any Throwable is caught, but only a unique violation in truncate mode is
                // handled; everything else is rethrown unchanged.
                rdbmsInserter.doWrite(connectionExecutor, buffer, taskPluginCollector);
            } catch (Throwable e) {
                //清空后写入时遇到主键冲突
                if (truncateAndWriteWithPrimaryKey && e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DBErrorCode.UNIQUE_VIOLATION_EXCEPTION) {
                    //直接执行upsertSql
                    if (DPConnectionPool.getRdbmsConnection(connName).isSupportedUpsert()) {
                        // The whole buffer is rewritten through the upsert statement, not just the
                        // conflicting rows.
                        rdbmsUpserter.doWrite(connectionExecutor, buffer, taskPluginCollector);
                    } else {
                        // Update and select SQL are built here because calcSql skips them when
                        // only the inserter is used.
                        rdbmsUpdater.calcSql();
                        initSelectIndex();
                        //Query
                        selectSql = WriterUtil.getSelectTemplate(toLogicalPrimaryKey, getSelectValueHolders(),
                                                      tableFullName, connName, datasource);
                        doInsertUpdate(connectionExecutor, buffer);
                    }
                    // Returning swallows the original unique-violation exception once the fallback
                    // has written the buffer.
                    return;
                }
                throw e;
            }
            //通过逻辑主键执行 Query insert update检测主键是否冲突
        } else {
            doInsertUpdate(connectionExecutor, buffer);
        }
    }

    /**
     * Per-record SQLExceptions are handled inside, so this wrapper catches failures outside the
     * record loop, such as preparing statements or committing.
     */
    private void doInsertUpdate(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            if (datasource.getDialect(connName).isSupportTransactions()) {
                doInsertUpdateWithTransactions(connectionExecutor, buffer);
            } else {
                doInsertUpdateWithOutTransactions(connectionExecutor, buffer);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * The three statements are prepared in the order select, insert, update; the indices 0, 1 and
     * 2 used below depend on this order.
     */
    protected void doInsertUpdateWithOutTransactions(JDBCExecutor connectionExecutor, List<Record> buffer) throws SQLException {
        connectionExecutor.onPreparedStatementList((statementList, connection) -> {
            doInsertUpdate(connectionExecutor, connection, statementList, buffer);
            return null;
        }, new String[]{selectSql, rdbmsInserter.writeSql, rdbmsUpdater.writeSql});
    }

    private void doInsertUpdateWithTransactions(JDBCExecutor connectionExecutor, List<Record> buffer) throws SQLException {
        connectionExecutor.onPreparedStatementList((statementList, connection) -> {
            // Auto-commit is turned off so the whole buffer is committed at once after the loop.
            connection.setAutoCommit(false);
            doInsertUpdate(connectionExecutor, connection, statementList, buffer);
            connection.commit();
            return null;
        }, new String[]{selectSql, rdbmsInserter.writeSql, rdbmsUpdater.writeSql});
    }


    private void doInsertUpdate(JDBCExecutor connectionExecutor, Connection connection, List<PreparedStatement> statementList,
                                List<Record> buffer) throws SQLException {
        PreparedStatement selectStatement = statementList.get(0);
        PreparedStatement insertStatement = statementList.get(1);
        // The update statement is only taken when the updater has columns and either forceUpdate
        // or truncate mode is on; this is the same condition as the check on an existing row.
        PreparedStatement updateStatement = rdbmsUpdater.isEmptyUpdate() || (!forceUpdate && !truncateAndWriteWithPrimaryKey)
                ? null : statementList.get(2);
        for (Record record : buffer) {
            try {
                datasource.getRecordHandler().wrapperFillRecord(record, selectStatement,
                                                                metaColumns, selectColumnsIndex,
                                                                emptyAsNull, writers);
                // A row exists if the key query returns at least one row.
                boolean dataExist = connectionExecutor.onResult(selectStatement.executeQuery(), ResultSet::next);
                if (!dataExist) {
                    datasource.getRecordHandler().wrapperFillRecord(record, insertStatement, metaColumns,
                                                                    emptyAsNull, writers);
                    insertStatement.execute();
                    //collect count
                    taskPluginCollector.collect("insertSucceedRecords", 1L);
                    taskPluginCollector.collect("insertSucceedBytes", record.getByteSize());
                } else {
                    // An existing row is left untouched. It becomes dirty data if the inserter
                    // collects unique violations, or counts as an update success if there are no
                    // non-key columns; otherwise it is not counted.
                    if (rdbmsUpdater.isEmptyUpdate() || (!forceUpdate && !truncateAndWriteWithPrimaryKey)) {
                        if (rdbmsInserter.collectOnUniqueViolation) {
                            collectOneFail(record, new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,
                                                                          DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(toLogicalPrimaryKey)),
                                           FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION));
                        } else if (rdbmsUpdater.isEmptyUpdate()) {
                            //collect count
                            taskPluginCollector.collect("updateSucceedRecords", 1L);
                            taskPluginCollector.collect("updateSucceedBytes", record.getByteSize());
                        }
                    } else {
                        // Binding follows updateColumnIndex, which puts the non-key columns first
                        // and the key columns last, as built in RdbmsUpdater.calcSql.
                        datasource.getRecordHandler().wrapperFillRecord(record, updateStatement,
                                                                        metaColumns, rdbmsUpdater.updateColumnIndex,
                                                                        emptyAsNull, writers);
                        assert updateStatement != null;
                        // The affected row count scales both counters; for example, 2 matched rows
                        // for a 100-byte record add 2 records and 200 bytes.
                        int size = updateStatement.executeUpdate();
                        //collect count
                        taskPluginCollector.collect("updateSucceedRecords", size);
                        taskPluginCollector.collect("updateSucceedBytes", size * record.getByteSize());
                    }

                }
            } catch (SQLException e) {
                // A failing record becomes dirty data and the loop continues with the next record.
                DPLogger.getLogger().debug(e.getMessage());
                collectOneFail(record, e);
            } finally {
                // Parameters are cleared in finally so values bound for a failed record cannot
                // carry over to the next one.
                selectStatement.clearParameters();
                insertStatement.clearParameters();
                if (updateStatement != null) {
                    updateStatement.clearParameters();
                }
            }
        }
    }

    /**
     * Physical-key mode holds when only a physical key exists, or when the logical key equals it
     * as a set; for example, pk [id] with logical [] is true, and pk [id] with logical [id, code]
     * is false.
     */
    private boolean isPhysicalKeyMode(List<String> pkColumns) {
        if (toLogicalPrimaryKey.isEmpty() && !pkColumns.isEmpty()) {
            return true;
        }
        return isLogicalKeyEqualsPhysicalKey(pkColumns);
    }

    private boolean isLogicalKeyEqualsPhysicalKey(List<String> pkColumns) {
        // Sizes must match and every physical key must appear in the logical key, so [id, code]
        // against [code, id] is true.
        return !pkColumns.isEmpty() && toLogicalPrimaryKey.size() == pkColumns.size() && new HashSet<>(toLogicalPrimaryKey).containsAll(pkColumns);
    }

    private Map<String, String> getSelectValueHolders() {
        // A LinkedHashMap keeps the logical key column order, which the placeholders in the select
        // template follow.
        LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(logicalPKMetaColumns.size());
        for (DPMetaColumn dpMetaColumn : logicalPKMetaColumns) {
            valueHolders.put(dpMetaColumn.getName(), dialect.calcValueHolder(dpMetaColumn));
        }
        return valueHolders;
    }

    private boolean isPkEmpty(List<String> pkColumns) {
        return pkColumns.isEmpty() && toLogicalPrimaryKey.isEmpty();
    }

    private void initSelectIndex() {
        //columns index
        selectColumnsIndex.clear();
        for (int i = 0; i < metaColumns.size(); i++) {
            if (toLogicalPrimaryKey.contains(metaColumns.get(i).getName())) {
                selectColumnsIndex.add(i);
            }
        }
    }
}
