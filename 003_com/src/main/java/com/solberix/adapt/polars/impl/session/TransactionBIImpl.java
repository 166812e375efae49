/*
 * Wraps one Polars Transaction and turns its Result objects into BI-side types (TableInfoBI,
 * QueryResultBI, StatisticsResultBI, WriteResultBI), into FinePolarsRuntimeException, or into
 * boolean and Optional answers. Each public query, SQL, describe, write or analyze method picks a
 * node through EngineNodeManager and passes it to a private overload that takes the NodeSelector.
 * Queries, SQL and describe use the read node; writes and analyze use the write node. Table
 * lookups, explainMeta and alterTable throw on failure. Describe and analyze fold any exception
 * into an error result object. Sort-key and dictionary methods log failures and return false,
 * empty or nothing. commit and rollback first ask TxnStatistics whether the transaction is still
 * open; that check also lowers the shared open-transaction count.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AnalyzeTask;
import com.lorbenex.polars.api.BlockMetaResult;
import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SortKeyResult;
import com.lorbenex.polars.api.StatisticsResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.client.StreamInfoResult;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.metric.PolarsMetricAsyncHandler;
import com.solberix.adapt.metric.PolarsMetricQueryParams;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.impl.utils.PolarsRecorder;
import com.solberix.adapt.polars.impl.utils.PolarsWriterTaskUtils;
import com.solberix.adapt.polars.impl.utils.ResultHelper;
import com.solberix.adapt.polars.spi.QueryResultBI;
import com.solberix.adapt.polars.spi.ResultUtils;
import com.solberix.adapt.polars.spi.StatisticsResultBI;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.adapt.utils.Constants;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.config.SystemConfigManager;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TransactionBIImpl implements TransactionBI {

    /**
     * The wrapped Polars transaction; every method delegates to it, and it is never reassigned.
     */
    private final Transaction transaction;

    public TransactionBIImpl(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * 获取最新的polars的表信息
     *
     * @param schemaName 数据空间名称
     * @param tableName  表名称
     */
    @Override
    public TableInfoBI getLatestTableBI(String schemaName, String tableName) {
        // An ok result is cast to TableInfoResult. An ok result with an empty table info throws
        // with the table name. An error result throws with its unwrapped cause and the same table
        // name.
        Result result = transaction.getLatestTable(schemaName, tableName);
        if (result.ok()) {
            TableInfoResult r = (TableInfoResult) result;
            Optional<TableInfo> tableInfoOpt = r.getTableInfo();
            if (tableInfoOpt.isPresent()) {
                TableInfo tableInfo = tableInfoOpt.get();
                return TableInfoBI.create(tableInfo);
            } else {
                throw new FinePolarsRuntimeException("tableInfo: " + tableName + " not exist");
            }
        } else {
            throw new FinePolarsRuntimeException(ResultHelper.unwrapException(((ErrorResult) result)), "table {} not exist", tableName);
        }
    }

    /**
     * Same lookup and failure handling as getLatestTableBI, but the raw TableInfo is returned
     * without conversion to TableInfoBI.
     */
    @Override
    public TableInfo getLatestTable(String schemaName, String tableName) {
        Result tableResult = transaction.getLatestTable(schemaName, tableName);
        if (tableResult.ok()) {
            TableInfoResult r = (TableInfoResult) tableResult;
            Optional<TableInfo> tableInfoOpt = r.getTableInfo();
            if (tableInfoOpt.isPresent()) {
                return tableInfoOpt.get();
            } else {
                throw new FinePolarsRuntimeException("tableInfo" + tableName + " not exist");
            }
        } else {
            throw new FinePolarsRuntimeException(ResultHelper.unwrapException(((ErrorResult) tableResult)), "table {} notexist", tableName);
        }
    }

    /**
     * Uses the detail lookup and casts the TableInfo to PolarsTableInfo, so the call relies on the
     * detail result holding that subtype; otherwise the cast throws ClassCastException.
     */
    @Override
    public PolarsTableInfo getLatestDetailTable(String schemaName, String tableName) {
        Result result = transaction.getLatestDetailTable(schemaName, tableName);
        if (result.ok()) {
            TableInfoResult r = (TableInfoResult) result;
            Optional<TableInfo> tableInfoOpt = r.getTableInfo();
            if (tableInfoOpt.isPresent()) {
                TableInfo tableInfo = tableInfoOpt.get();
                return (PolarsTableInfo) tableInfo;
            } else {
                throw new FinePolarsRuntimeException("tableInfo: " + tableName + " not exist");
            }
        } else {
            throw new FinePolarsRuntimeException(ResultHelper.unwrapException(((ErrorResult) result)), "table {} not exist", tableName);
        }
    }

    /**
     * Times node selection on its own, so the log separates the cost of picking a read node from
     * the query itself.
     */
    @Override
    public QueryResultBI query(Task task, QueryTaskConfig queryTaskConfig, QueryContext queryContext) {
        TimeRecorder recorder = TimeRecorder.createAndStart();
        NodeSelector nodeSelector = EngineNodeManager.read();
        recorder.printTimeCost("Select Read Node");
        return query(task, queryTaskConfig, queryContext, nodeSelector);
    }

    /**
     * Order of work: optional metric recording, then storing the submit time in the context, then
     * running the query on the chosen node, converting the result, and finally logging and storing
     * the worker id.
     */
    private QueryResultBI query(Task task, QueryTaskConfig queryTaskConfig, QueryContext queryContext, NodeSelector nodeSelector) {
        TimeRecorder timeRecorder = TimeRecorder.createAndStart();
        // Metrics are only gathered when task-describe recording is on. The async metric query
        // needs node detail info and is skipped without it. Any exception from recording is logged
        // and swallowed, so metrics can never stop the query.
        if (SystemConfigManager.getSystemConfig().isPolarsTaskDescribeRecord()) {
            String taskName = task.getTaskName();
            try {
                Optional<NodeDetailInfo> optional = nodeSelector.getNodeDetailInfo();
                if (optional.isPresent()) {
                    NodeDetailInfo nodeDetailInfo = optional.get();
                    PolarsMetricQueryParams polarsMetricQueryParams = PolarsMetricQueryParams.create(taskName, nodeDetailInfo, timeRecorder.start, SessionBIImpl.getInstance());
                    PolarsMetricAsyncHandler.INSTANCE.queryAndRecordAsync(polarsMetricQueryParams);

                }
                PolarsRecorder.INSTANCE.recordAndExportIgnoreException(task);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("record metric failed", e);
            }
        }
        // The submit time is the same start instant as the timer, set before the transaction call
        // so the context holds it even for a slow query.
        queryContext.setQuerySubmitMills(Optional.of(timeRecorder.start));
        Result result = transaction.query(task, queryTaskConfig, nodeSelector);
        DataResult dataResult = ResultUtils.unwrap(result, DataResult.class);
        // 执行返回后就立即转换
        QueryResultBI queryResultBI = QueryResultBI.transform(dataResult, nodeSelector);
        // Falls back to an empty string when the selector has no node detail. That empty id is
        // what gets logged and stored in the query context.
        String workerId = nodeSelector.getNodeDetailInfo().map(info -> info.getNodeIdentity().getId()).orElse("");
        timeRecorder.printTimeCost("[polars query] taskName: " + task.getTaskName() + ",,workerId: " + workerId);
        queryContext.setQueryWorkerId(Optional.of(workerId));
        return queryResultBI;
    }

    @Override
    public QueryResultBI executeSql(String sql, String taskName) {
        // SQL always runs on a read node chosen at call time.
        return executeSql(sql, taskName, EngineNodeManager.read());
    }


    /**
     * Unlike query, this path records no metrics and updates no QueryContext; it only logs the SQL
     * at debug level.
     */
    private QueryResultBI executeSql(String sql, String taskName, NodeSelector nodeSelector) {
        FineLoggerFactory.getLogger().debug("sql query {} ", sql);
        Result result = transaction.executeSql(sql, taskName, nodeSelector);
        DataResult dataResult = ResultUtils.unwrap(result, DataResult.class);
        // 直接转换
        QueryResultBI queryResultBI = QueryResultBI.transform(dataResult, nodeSelector);
        return queryResultBI;
    }

    @Override
    public StatisticsResultBI describeTable(String schemaName, String name, List<String> columnNames, long version) {
        return describeTable(schemaName, name, columnNames, version, EngineNodeManager.read());
    }

    /**
     * Any exception from the call or from unwrapping becomes an error StatisticsResultBI that
     * carries the node selector, so callers receive a result rather than an exception.
     */
    private StatisticsResultBI describeTable(String schemaName, String name, List<String> columnNames, long version, NodeSelector nodeSelector) {
        try {
            Result result = transaction.describeTable(schemaName, name, columnNames, version, nodeSelector);
            StatisticsResult statisticsResult = ResultUtils.unwrap(result, StatisticsResult.class);
            return StatisticsResultBI.withoutError(statisticsResult.getObj());
        } catch (Exception e) {
            return StatisticsResultBI.withError(e, nodeSelector);
        }
    }

    @Override
    public WriteResultBI write(Task task, DataFlowTaskConfig dataFlowTaskConfig, String tableName) {
        // Writes always go to a node chosen by EngineNodeManager.write().
        NodeSelector writeNode = EngineNodeManager.write();
        return write(task, dataFlowTaskConfig, writeNode, tableName);
    }

    private WriteResultBI write(Task task, DataFlowTaskConfig dataFlowTaskConfig, NodeSelector nodeSelector, String tableName) {
        FineLoggerFactory.getLogger().info("submit polars write {} to resource space {} ", task.getTaskName(), dataFlowTaskConfig.getSpaceName());
        // 如果调用方的任务组已经被提前取消了那么需要直接中断返回
        PolarsWriterTaskUtils.checkTaskStateAndWaitCancel(task.getTaskName(), true);
        // Only the task description is recorded here; unlike query, no async node metric is sent.
        if (SystemConfigManager.getSystemConfig().isPolarsTaskDescribeRecord()) {
            PolarsRecorder.INSTANCE.recordAndExportIgnoreException(task);
        }
        // Cancel registration follows the unwrap of the write result, so it happens only once the
        // write has been submitted. It also needs a cancel context on the current thread; without
        // one, no cancel action is registered.
        Result result = transaction.write(task, dataFlowTaskConfig, nodeSelector);
        StreamInfoResult streamInfoResult = ResultUtils.unwrap(result, StreamInfoResult.class);
        // 任务提交写入成功就可以注册取消动作
        CancelContextManager.getCurrentContext().ifPresent(cancelContext ->
                cancelContext.registerCancelAction(() ->
                        PolarsExperimentExtends.create().cancelTask(task.getTaskName(), Constants.TABLE_SPACE, "BI called cancel")));
        FineLoggerFactory.getLogger().info("[polars write] taskName:{}, workerId:{}", task.getTaskName(), nodeSelector.getNodeDetailInfo().map(info -> info.getNodeIdentity().getId()).orElse(""));
        // The task name and table name passed in here are carried into the write result together
        // with the node selector.
        return WriteResultBI.formStreamInfoResult(streamInfoResult, nodeSelector, task.getTaskName(), tableName);
    }

    @Override
    public WriteResultBI analyzeTable(AnalyzeTask task) {
        // Analysis is sent to the write node, like writes.
        return analyzeTable(task, EngineNodeManager.write());
    }

    /**
     * Failures become an error WriteResultBI with an empty string as its second argument. The
     * exception is not rethrown.
     */
    private WriteResultBI analyzeTable(AnalyzeTask task, NodeSelector nodeSelector) {
        try {
            Result result = transaction.analyzeTable(task, nodeSelector);
            InfoResult infoResult = ResultUtils.unwrap(result, InfoResult.class);
            return WriteResultBI.withoutError(infoResult.getInfo());
        } catch (Exception e) {
            return WriteResultBI.withError(e, "", nodeSelector);
        }
    }

    @Override
    public BlockMeta explainMeta(Task task) {
        FineLoggerFactory.getLogger().debug("explainMeta  {}", task.getTaskName());
        // An ok result is unwrapped as BlockMetaResult and its Optional is read with get(), so an
        // ok result of another type would throw NoSuchElementException. An error result throws
        // with the task name.
        Result result = transaction.explainMeta(task);
        if (result.ok()) {
            BlockMetaResult blockMetaResult = result.unwrap(BlockMetaResult.class).get();
            return blockMetaResult.getBlockMeta();
        } else {
            throw new FinePolarsRuntimeException(ResultHelper.unwrapException(((ErrorResult) result)), "explainMeta {} failed", task.getTaskName());
        }
    }

    @Override
    public boolean commit() {
        FineLoggerFactory.getLogger().debug("commit to polars");
        // 事务未结束时才提交
        if (TxnStatistics.IN.statisticsTxnClose(transaction)) {
            Result result = transaction.commit();
            if (!result.ok()) {
                ResultHelper.printWarnException(((ErrorResult) result), "commit to polars failed");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFinish() {
        // Reads the flag via unwrap(...).get(); if the result is not a BoolResult, the empty
        // Optional makes get() throw NoSuchElementException.
        BoolResult result = transaction.isFinish().unwrap(BoolResult.class).get();
        return result.getValue();
    }

    @Override
    public boolean createSortKey(TableInfoBI tableInfoBI, List<SortSchema> sortKeys) {
        // The BI table info is rebuilt into a Polars table info through PolarsTableInfoBuilder. A
        // failure is logged with the result's task description and reported as false, not thrown.
        Result result = transaction.createSortKey(PolarsTableInfoBuilder.builder().from(tableInfoBI).build(), sortKeys);
        if (result.ok()) {
            FineLoggerFactory.getLogger().info("createSortKey polars table name: {}   sortCols: {} success", tableInfoBI.name, sortKeys);
            return true;
        } else {
            FineLoggerFactory.getLogger().error("createSortKey polars table name: {} failed , reason: {}", tableInfoBI.name, result.taskDesc());
            return false;
        }
    }

    @Override
    public boolean deleteSortKey(TableInfoBI tableInfoBI) {
        // Same conversion and log-and-return-false handling as createSortKey.
        Result result = transaction.deleteSortKey(PolarsTableInfoBuilder.builder().from(tableInfoBI).build());
        if (result.ok()) {
            FineLoggerFactory.getLogger().info("deleteSortKey polars table name: {} success", tableInfoBI.name);
            return true;
        } else {
            FineLoggerFactory.getLogger().error("deleteSortKey polars table name: {} failed reason: {}", tableInfoBI.name, result.taskDesc());
            return false;
        }
    }

    @Override
    public Optional<SortKey> getSortKey(TableInfoBI table) {
        // Success is judged by the result's type, not by ok(). A SortKeyResult with an empty inner
        // Optional would make get() throw. Any other result type yields Optional.empty().
        Result result = transaction.getSortKey(PolarsTableInfoBuilder.builder().from(table).build());
        SortKey sortKey = null;
        if (result instanceof SortKeyResult) {
            FineLoggerFactory.getLogger().info("getSortKey polars table name: {} success", table.name);
            SortKeyResult sortKeyResult = (SortKeyResult) result;
            sortKey = sortKeyResult.getObj().get();
        } else {
            FineLoggerFactory.getLogger().info("getSortKey polars table name: {} failed reason {}", table.name, result.taskDesc());
        }
        return Optional.ofNullable(sortKey);
    }

    /**
     * 事务未结束时才回滚
     *
     * @return 回滚失败时返回false, 否则返回true
     */
    @Override
    public boolean rollback() {
        FineLoggerFactory.getLogger().warn("rollback from polars");
        // Same open-transaction check as commit: a finished transaction, or a failed status check,
        // skips the rollback and still returns true.
        if (TxnStatistics.IN.statisticsTxnClose(transaction)) {
            Result result = transaction.rollback();
            if (!result.ok()) {
                ResultHelper.printWarnException(((ErrorResult) result), "rollback to polars failed");
                return false;
            }
        }
        return true;
    }

    @Override
    public void createDictionaryMapping(String schemeName,
                                        String tableSpace,
                                        String leftTableName,
                                        String leftColumnName,
                                        String rightTableName,
                                        String rightColumnName) {
        // The outcome is only logged, so callers cannot tell from the return whether the mapping
        // was created.
        Result result = transaction.createDictionaryMapping(schemeName, tableSpace, leftTableName, leftColumnName, rightTableName, rightColumnName);
        if (result.ok()) {
            FineLoggerFactory.getLogger().info("create dictionary mapping success: {}-{},{}-{}", leftTableName, leftColumnName, rightTableName, rightColumnName);
        } else {
            FineLoggerFactory.getLogger().error("create dictionary mapping failed reason: {}", result.taskDesc());
        }
    }

    @Override
    public boolean alterTable(String schemaName, String originalName, String newName, Map<Integer, ColumnInfo> insertColumns,
                              Map<Integer, AccessoryColumnInfo> insertAccessoryColumns, List<String> dropColumns, Map<String, String> modifyColumnNames, long expectVersion) {
        // The full insertColumns map is logged, but only the sizes of the accessory and drop
        // collections, so those two must be non-null or this line throws NullPointerException.
        FineLoggerFactory.getLogger().info("alter table, insertColumns {}, insertAccessoryColumns size {}, dropColumns size {}", insertColumns, insertAccessoryColumns.size(), dropColumns.size());
        Result result = transaction.alterTable(schemaName, originalName, newName, insertColumns, insertAccessoryColumns, dropColumns, modifyColumnNames, expectVersion);
        if (result.ok()) {
            return true;
        } else {
            throw new FinePolarsRuntimeException(ResultHelper.unwrapException((ErrorResult) result), "alter table {} failed", originalName);
        }
    }

    @Override
    public long getTxnId() {
        // Reads a field named "id" from the concrete transaction object by reflection. The cast to
        // Long and the unboxing need that field to hold a non-null Long.
        return (Long) Reflect.on(transaction).field("id").get();
    }
}
