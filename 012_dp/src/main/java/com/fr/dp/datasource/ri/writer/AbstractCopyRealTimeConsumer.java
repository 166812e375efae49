/*
 * Writes batches of real-time change events into a PostgreSQL-series target by COPYing them into a
 * staging table and then merging with SQL. Setup first resolves the mapped column list and creates
 * or reuses the staging table, then builds the merge statements once. Each doLoad empties the
 * staging table, streams every event into it with a boolean flag marking deletes, and then runs
 * either an update (logical delete) or a delete, followed by an insert, in one transaction. The
 * columns list, staging name and prepared SQL strings are shared across all loads, and beforeLoad
 * and afterLoad let subclasses run extra statements around the merge.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.accessor.impl.copy.PGCopyWriter;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.LoadRealTimeConsumer;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.integration.datasource.rdbms.postgresql.CommonPostgreSqlJdbcHandler;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.collect.Lists;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * 实时任务 Copy方式写入的Consumer
 *
 */
public abstract class AbstractCopyRealTimeConsumer extends LoadRealTimeConsumer {

    /**
     * Schema that holds every staging table; SchemaHandler.check is run against it before the
     * staging table is created.
     */
    static final String PIPELINE_STAGING_SCHEMA = "fdl_temp";

    /**
     * Name of the extra boolean staging column; it is true for rows copied from delete events and
     * false for all other events.
     */
    private static final String PIPELINE_STAGING_DELETE_FLAG = "_fdl_flag_";

    /**
     * Quoted schema-qualified staging name, computed once and reused by the truncate, drop,
     * create, COPY and merge statements.
     */
    private final String stagingFullTableName;

    private final AbstractPostgreSqlSeriesDialect pgDialect;

    /**
     * Mapped target column names, filled in initExtraColumns; initSql later removes the update
     * timestamp column from it, so it must be set before initSql runs.
     */
    private List<String> columns;

    private final String connName;

    private final boolean updateTimestamp;

    private final boolean logicDelete;

    /**
     * Built once and run at the start of every doLoad so each batch only sees its own staged rows.
     */
    private final String truncateSql;

    /**
     * Passed to every compare SQL builder so the merge statements can be generated for targets
     * without a primary key.
     */
    private final boolean enableNoPrimary;


    public AbstractCopyRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                        Configuration tableConfig,
                                        RealtimeLogAdapter logAdapter,
                                        RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
        this.connName = realTimeTaskConfig.getConnName();
        // The cast throws ClassCastException at construction if the connection's dialect is not a
        // PostgreSQL-series dialect.
        this.pgDialect = (AbstractPostgreSqlSeriesDialect) DPConnectionPool.getRdbmsConnection(connName).getDialect();
        this.updateTimestamp = realTimeTaskConfig.isAddUpdateTimestampEnabled();
        this.logicDelete = realTimeTaskConfig.isLogicalDeleteEnabled();
        // The staging name joins the length of the target schema name, the schema and the table
        // with "_". For example, sales.orders is staged as fdl_temp.5_sales_orders, so distinct
        // targets map to distinct staging tables.
        this.stagingFullTableName = pgDialect.fullNameWithQuote(
                // 临时表名
                DBTable.ofSchemaTable(PIPELINE_STAGING_SCHEMA, String.format("%d_%s_%s", targetDbTable.getSchemaName().length(), targetDbTable.getSchemaName(), targetDbTable.getTableName())
                ));
        this.truncateSql = pgDialect.truncateSql(stagingFullTableName);
        this.enableNoPrimary = realTimeTaskConfig.isEnableNoPrimary();
    }

    @Override
    protected void initExtraColumns() {
        // columns must be filled here before doStagingTableCreate, which looks up metadata for
        // each entry.
        this.columns = allFdlMappedTargetColumnsMetaInfoList.stream().map(DPMetaColumn::getName).collect(Collectors.toList());

        // 创建copy临时表
        doStagingTableCreate();
        // Adding the flag name to sourceColumns makes PGCopyWriter, which receives sourceColumns
        // in doLoad, write the flag value that doLoad puts into each column map.
        sourceColumns.add(PIPELINE_STAGING_DELETE_FLAG);
    }

    @Override
    protected void initSql() {
        // The update timestamp column is never copied or compared; in logical delete mode it is
        // only set through the supplier below.
        columns.removeIf(e -> updateTimestampColumnName.equals(e));
        if (logicDelete) {
            // Yields an extra SET fragment such as , "col"=<utc expression> when update timestamps
            // are enabled, or an empty string otherwise.
            Supplier<String> supplier = () -> updateTimestamp ? String.format(", \"%s\"=%s",
                    updateTimestampColumnName, pgDialect.utcTimestampMillisExpression()) : "";
            updateSql = pgDialect.compareUpdateSql(columns, targetPrimaryColumns, targetFullName, stagingFullTableName,
                    supplier, enableNoPrimary);

            // The logical delete column name follows the connection's case rule so it matches the
            // column as created in the target.
            String logicDeleteColumnName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.LOGICAL_DELETE.getColumnName(), caseRule);
            insertSql = pgDialect.compareInsertSql(columns, targetPrimaryColumns, targetFullName, stagingFullTableName
                    , logicDeleteColumnName, enableNoPrimary);
            DPLogger.getLogger().debug("update sql: [{}]", updateSql);
            DPLogger.getLogger().debug("insert sql: [{}]", insertSql);

        } else {
            // Delete by comparing the target with the staging table on the primary key columns; it
            // runs before the insert so an updated row is removed and then inserted again with its
            // new values.
            deleteSql = pgDialect.compareDeleteSql(targetPrimaryColumns, targetFullName, stagingFullTableName,
                    enableNoPrimary);
            // Only rows flagged false, that is non-delete events, are inserted from staging;
            // deleted rows are handled solely by the delete statement.
            insertSql = pgDialect.compareInsertSql(columns, targetFullName, stagingFullTableName) + String.format(" where %s = false", PIPELINE_STAGING_DELETE_FLAG);
            DPLogger.getLogger().debug("delete sql: [{}]", deleteSql);
            DPLogger.getLogger().debug("insert sql: [{}]", insertSql);
        }
    }

    @Override
    protected void initDdlHandler() {
        ddlHandler = CommonPostgreSqlJdbcHandler.getInstance();
    }

    /**
     * 创建临时表
     */
    private void doStagingTableCreate() {
        try {
            // Makes sure the staging schema exists before any staging DDL runs.
            SchemaHandler.check(connName, PIPELINE_STAGING_SCHEMA);
            List<List<Object>> colMetaData = new ArrayList<>();
            RdbmsDatasource dataSource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);

            // Fetches up to 1000 metadata rows for the target table; rows are later matched by
            // their first element as the column name.
            List<List<Object>> metaData = dataSource.getSqlQueryResult(connName, pgDialect.tableMetaDataSql(targetDbTable.getTableName(), targetDbTable.getSchemaName()), 1000);
            for (String columnName : columns) {
                // Optional.get throws NoSuchElementException when a mapped column has no metadata
                // row; the catch below rethrows it as a GET_STAGING_ERROR.
                colMetaData.add(metaData.stream().filter(e -> columnName.equals(e.get(0))).findFirst().get());
            }

            // The flag column's metadata row is built by hand in the same four-element shape as
            // the queried rows.
            colMetaData.add(Lists.newArrayList(new Object[]{PIPELINE_STAGING_DELETE_FLAG, "", "-1", "boolean"}));
            // columns still includes the update timestamp column at this point, so its metadata
            // row is dropped here to keep it out of the staging table.
            colMetaData.removeIf(e -> e.get(0).equals(updateTimestampColumnName));
            String tableName = String.format("%d_%s_%s", targetDbTable.getSchemaName().length(), targetDbTable.getSchemaName(), targetDbTable.getTableName());
            // Asks whether an existing staging table with this name matches the column metadata;
            // at most one row is fetched, and an empty result means it cannot be reused.
            List<List<Object>> staging = this.dataSource.getSqlQueryResult(connName, pgDialect.getReuseTableSqlWithEquals(colMetaData, tableName, AbstractCopyRealTimeConsumer.PIPELINE_STAGING_SCHEMA), 1);
            List<String> sqlList = new ArrayList<>();

            // 判断是否可以复用copy临时表，不能的话进行删除重建，否则只truncate
            if (staging.isEmpty()) {
                DPLogger.getLogger().debug("staging reuse failed!");
                sqlList.add(pgDialect.dropTableSql(stagingFullTableName));
                sqlList.add(pgDialect.createStagingTableSql(colMetaData, targetPrimaryColumns, stagingFullTableName));
            } else {
                sqlList.add(pgDialect.truncateSql(stagingFullTableName));
            }

            WriterUtil.executeSqls(connName, sqlList, this.dataSource);
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_STAGING_ERROR, e);
        }
    }

    /**
     * copy写入 所有类型变更事件
     *
     * @param eventRecords 数据
     */
    @Override
    protected void doLoad(List<DataEventRecord> eventRecords) {
        // Each batch runs on a fresh executor bound to the task's connection, and the statement
        // and connection it supplies are used for every step below.
        final IndependentExecutor connectionExecutor = new IndependentExecutor(realTimeTaskConfig.getConnName());
        try {
            connectionExecutor.monoExecute(mono ->
                    mono.onStatement((statement, connection) -> {
                        // Checks for interruption before any work, so a cancelled task stops
                        // before truncating or copying.
                        if (Thread.currentThread().isInterrupted()) {
                            TerminableExceptionUtils.throwTerminableException();
                        }

                        // Column metadata handed to the COPY writer mirrors the staging layout:
                        // mapped target columns plus the flag (type code 16, "boolean"), minus the
                        // update timestamp column.
                        List<DPMetaColumn> dpMetaColumns = new ArrayList<>(allFdlMappedTargetColumnsMetaInfoList);
                        dpMetaColumns.add(DPMetaColumn.of(PIPELINE_STAGING_DELETE_FLAG, 16, "boolean", PIPELINE_STAGING_DELETE_FLAG, -1, -1));
                        dpMetaColumns.removeIf(e -> updateTimestampColumnName.equals(e.getName()));


                        // Runs while auto-commit is still on, so the truncate commits by itself
                        // before the copy starts.
                        statement.executeUpdate(truncateSql);
                        PGCopyWriter writer = new PGCopyWriter(connName, stagingFullTableName, dpMetaColumns, sourceColumns);
                        try {
                            for (DataEventRecord eventRecord : eventRecords) {
                                Map<String, Column> columnMap;
                                // Deletes stage their before image with flag true; inserts and
                                // updates stage their after image with flag false. The flag is put
                                // into the map the record returns.
                                if (eventRecord.getType() == EventRecordType.DELETE) {
                                    columnMap = eventRecord.getBeforeColumns();
                                    columnMap.put(PIPELINE_STAGING_DELETE_FLAG, BoolColumn.valueOf(true));
                                } else {
                                    columnMap = eventRecord.getAfterColumns();
                                    columnMap.put(PIPELINE_STAGING_DELETE_FLAG, BoolColumn.valueOf(false));
                                }

                                writer.write(columnMap);
                            }

                            // The COPY is closed before the merge so every row is in the staging
                            // table when the SQL reads it.
                            writer.close();

                            // Turning auto-commit off makes the hook, the update or delete, and
                            // the insert one transaction; setting it back to true in the finally
                            // block commits that transaction under JDBC rules.
                            connection.setAutoCommit(false);
                            beforeLoad(statement);
                            if (logicDelete) {
                                statement.executeUpdate(updateSql);
                            } else {
                                statement.executeUpdate(deleteSql);
                            }
                            statement.executeUpdate(insertSql);
                            // Marks the load as successful only after the insert returns; the
                            // failure path below leaves it unchanged.
                            loadSuccess.set(true);
                        } catch (Exception e) {
                            // Any FineDPException whose code is not PG_COPY_ERROR is rethrown to
                            // the outer catch, skipping the rollback here.
                            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() != DatasourceErrorCode.PG_COPY_ERROR) {
                                throw e;
                            }
                            if(e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DatasourceErrorCode.PG_COPY_END_ERROR) {
                                throw e;
                            }
                            DPLogger.getLogger().error(String.format("realtime task[%s] copy load failed", realTimeTaskConfig.getTaskId()), e);
                            // Plain exceptions and PG_COPY_ERROR are logged, the merge is rolled
                            // back and the batch ends without loadSuccess being set.
                            connection.rollback();
                            return null;
                        } finally {
                            connection.setAutoCommit(true);
                            // The writer is closed again on every path, including failures that
                            // happened before the close above was reached.
                            ResourceIOUtils.close(writer);
                            afterLoad(statement);
                        }
                        return null;
                    })
            );
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // All exceptions are logged and swallowed here, except PG_COPY_END_ERROR, which
            // becomes a terminable exception carrying a localized message.
            if (e instanceof FineDPException && ((FineDPException) e).getErrorCode() == DatasourceErrorCode.PG_COPY_END_ERROR) {
                TerminableExceptionUtils.throwTerminableException(InterProviderFactory.getProvider().getLocText("FDL_Pipeline_Increment_Copy_End_Error"));
            }
        }
    }

    /**
     * Hook run inside the merge transaction, after auto-commit is turned off and before the update
     * or delete; empty by default.
     */
    protected void beforeLoad(Statement statement) {

    }

    /**
     * Hook run in the finally block after auto-commit is restored and the writer is closed, on
     * success and failure alike; empty by default.
     */
    protected void afterLoad(Statement statement) {

    }
}
