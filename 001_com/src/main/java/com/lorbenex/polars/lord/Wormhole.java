/*
 * Wraps one Transaction bound to a table space and turns its Result objects into plain values or
 * exceptions. Lookups unwrap a TableInfoResult, queries unwrap a DataResult into a DataPipeline,
 * and writes unwrap an AsyncResult through Space.unwrap. An ErrorResult becomes a RuntimeException
 * built by dealError. The closed flag is shared by commit and rollback, so the transaction is
 * ended at most once through this object. waitTaskFinish and saveAs open further Wormholes through
 * the Space, and each of those is committed or rolled back on its own.
 */
package com.lorbenex.polars.lord;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowBase;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.meta.SystemMeta;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表空间内事务处理
 */
public class Wormhole {
    private static final Logger LOGGER = LoggerFactory.getLogger(Wormhole.class);

    /**
     * Every query, write, lookup and alter call delegates to this transaction; only commit and
     * rollback end it.
     */
    private final Transaction txn;
    /**
     * Opens other Wormholes and creates, reads and deletes tables outside this transaction, as
     * saveAs and waitTaskFinish do.
     */
    private final Space session;
    /**
     * wormhole当前工作的表空间名
     */
    private final String tableSpace;

    /**
     * Set by the first commit or rollback; only those two methods and isClosed read it, so other
     * calls are not blocked after closing.
     */
    private boolean closed = false;

    public Wormhole(Transaction txn, Space session, String tableSpace) {
        this.txn = txn;
        this.session = session;
        this.tableSpace = tableSpace;
    }

    /**
     * Wraps the plain Session in a Space so it can begin nested Wormholes.
     */
    public static Wormhole create(Transaction txn, Session session, String tableSpace) {
        return new Wormhole(txn, new Space(session), tableSpace);
    }

    public Transaction getTxn() {
        return txn;
    }

    /**
     * Throws IllegalArgumentException only when the lookup succeeds but finds no table; a failed
     * lookup already throws a RuntimeException from getLatestTableOptional.
     */
    @Deprecated
    public TableInfo getLatestTable(String tableName) {
        Optional<TableInfo> latestTableOptional = getLatestTableOptional(tableName);
        if (latestTableOptional.isPresent()) {
            return latestTableOptional.get();
        }

        throw new IllegalArgumentException("Can't find table : " + tableName);
    }

    /**
     * An empty Optional means the lookup succeeded with no table. Any other result is treated as
     * an ErrorResult, and its get throws NoSuchElementException if it is neither type.
     */
    public Optional<TableInfo> getLatestTableOptional(String tableName) {
        Result result = txn.getLatestTable(tableName);
        Optional<TableInfoResult> unwrap = result.unwrap(TableInfoResult.class);
        if (unwrap.isPresent()) {
            return unwrap.get().getTableInfo();
        } else {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }

    @Deprecated
    public TableInfo getLatestTable(String schemaName, String tableName) {
        Optional<TableInfo> latestTableOptional = this.getLatestTableOptional(schemaName, tableName);
        if (latestTableOptional.isPresent()) {
            return latestTableOptional.get();
        }

        throw new IllegalArgumentException(String.format("Can't find table : [%s.%s]", schemaName, tableName));
    }

    public Optional<TableInfo> getLatestTableOptional(String schemaName, String tableName) {
        Result result = txn.getLatestTable(schemaName, tableName);
        Optional<TableInfoResult> unwrap = result.unwrap(TableInfoResult.class);
        if (unwrap.isPresent()) {
            return unwrap.get().getTableInfo();
        } else {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }


    @Deprecated
    public PolarsTableInfo getPolarsTableInfo(String tableName) {
        Optional<PolarsTableInfo> polarsTableInfoOptional = getPolarsTableInfoOptional(tableName);
        if (polarsTableInfoOptional.isPresent()) {
            return polarsTableInfoOptional.get();
        }

        throw new IllegalArgumentException("Can't find polars table info, table name : " + tableName);
    }

    /**
     * 获取最新的 PolarsTableInfo ，只能针对 Detail table 并且拿到了最新的 PolarsTableInfo
     */
    public Optional<PolarsTableInfo> getPolarsTableInfoOptional(String tableName) {
        // Looks up the detail table; if it returns some other TableInfo type, the cast inside map
        // throws ClassCastException.
        Result result = txn.getLatestDetailTable(tableName);
        Optional<TableInfoResult> unwrap = result.unwrap(TableInfoResult.class);
        if (unwrap.isPresent()) {
            Optional<TableInfo> tableInfo = unwrap.get().getTableInfo();
            return tableInfo.map(tableInfo1 -> (PolarsTableInfo) tableInfo1);
        } else {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }

    /**
     * Unlike getLatestTableOptional, an error result also collapses to empty, so callers cannot
     * tell a missing table from a failed lookup.
     */
    public Optional<TableInfo> getLatestTable0(String tableName) {
        Result result = txn.getLatestTable(tableName);
        Optional<TableInfoResult> unwrap = result.unwrap(TableInfoResult.class);
        if (unwrap.isPresent()) {
            return unwrap.get().getTableInfo();
        } else {
            return Optional.empty();
        }
    }

    public Optional<TableInfo> getLatestTable0(String schemaName, String tableName) {
        Result result = txn.getLatestTable(schemaName, tableName);
        Optional<TableInfoResult> unwrap = result.unwrap(TableInfoResult.class);
        if (unwrap.isPresent()) {
            return unwrap.get().getTableInfo();
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns the pipeline unopened; the caller must open and close it, as the Consumer overload
     * does.
     */
    public DataPipeline query(Task task, QueryTaskConfig taskConfig) {
        Result result = txn.query(task, taskConfig);
        Optional<DataResult> unwrap = result.unwrap(DataResult.class);
        if (unwrap.isPresent()) {
            return unwrap.get().getPipeline();
        } else {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }

    public DataPipeline query(Task task) {
        return query(task, QueryTaskConfig.defaultConfig());
    }

    /**
     * 做基本的 pipeline 操作，仅提供最基本的嫁接方法
     */
    public void query(Task task, QueryTaskConfig taskConfig, Consumer<Block> blockConsumer) {
        // Created before the try, so if query throws there is no pipeline to close.
        DataPipeline pipeline = query(task, taskConfig);
        try {
            pipeline.open();
            // tryFetchBlock can yield an empty Optional while upstream is still running, so the
            // loop keeps polling until upstreamEmpty is true.
            while (!pipeline.upstreamEmpty()) {
                Optional<Block> optionalBlock = pipeline.tryFetchBlock();
                optionalBlock.ifPresent(blockConsumer::accept);
            }
        } finally {
            try {
                pipeline.close();
            } catch (IOException e) {
                // An exception thrown here in finally replaces any exception thrown by the
                // consumer.
                throw new IllegalStateException(e);
            }
        }
    }

    public DataPipeline query(RelationNode plan, String taskName, QueryTaskConfig taskConfig) {
        return query(new QueryTask(plan, taskName), taskConfig);
    }

    public DataPipeline query(RelationNode plan, String taskName) {
        return query(new QueryTask(plan, taskName));
    }

    /**
     * Returns rather than throws so callers can write throw dealError(...), which ends the branch
     * for the compiler. Both the message and the stack Optionals must be present.
     */
    private RuntimeException dealError(ErrorResult errorResult) {
        return new RuntimeException(errorResult.getErrorMessage().get(), errorResult.getErrorStack().get());
    }

    /**
     * 等待异步任务完成
     * 0.5s内完成该方法的循环上限是8次.超过8次后报异常;
     * 小于8次后获取到 FINISHED 或 CANCELLED 后退出循环
     */
    public void waitTaskFinish(String taskName) {
        // status为异步任务最后状态, taskName为异步任务名,finishStatus是否完成.
        // case1 : 异步任务完成或取消时循环中的finishStatus为true;
        // case2 : 异步任务循环一直进行时循环外的finishStatus为false;
        String status = null;
        boolean finishStatus = false;
        // Reads the system task table in its own transaction; nothing is written, so it is always
        // rolled back in the finally below.
        Wormhole begin = session.begin(SystemMeta.systemSpace());
        try {
        RelationBuilder builder = RelationBuilder.create();
        // At most 8 polls with a 64 ms sleep before each, so about 8 × 64 = 512 ms of sleeping
        // before giving up.
        for (int i = 0; i < 8; i++) {
            // CONTAINS matches any task whose name contains taskName, so another task with a
            // longer name containing it can end the wait.
            RelationBuilder filter = builder.scan(SystemMeta.getTasks()).filter(builder.call(Operators.CONTAINS, builder.field("name"), builder.literal(taskName)));
            try {
                Thread.sleep(64);
            } catch (InterruptedException e) {
                // The interrupt is wrapped before any pipeline is opened in this round, so nothing
                // is left to close.
                throw new RuntimeException(e);
            }
            DataPipeline dataPipeline = begin.query(filter.build(), "wait_task_finish");
            dataPipeline.open();
            try {
                while (!dataPipeline.upstreamEmpty()) {
                    Optional<Block> optionalBlock = dataPipeline.tryFetchBlock();
                    if (optionalBlock.isPresent()) {
                        Block block = optionalBlock.get();
                        // Reads only column index 2 of the first row of each block as the status;
                        // other rows in a block are not checked.
                        DataColumn dataColumn = block.getDataColumn(2);
                        String v = dataColumn.getString(0);
                        // A null status skips to the next block rather than ending the poll.
                        if (v == null) {
                            continue;
                        }
                        String upperStatus = v.toUpperCase();
                        if (upperStatus.equals("FINISHED") || upperStatus.equals("CANCELLED")) {
                            finishStatus = true;
                            status = v;
                            // Leaves only the inner while; the finishStatus check below then
                            // leaves the for loop.
                            break;
                        }
                    }
                }
            } finally {
                try {
                    dataPipeline.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (finishStatus) {
                break;
            }
        }
        } finally {
            begin.rollback();
        }
        if (!finishStatus) {
            throw new IllegalStateException("Task:" + taskName + " not finish." + "The last status is:" + status);
        }
    }

    public void saveAs(RelationBuilder builder, String saveType, String tableName) {
        // One random UUID names both the cache and the task, so concurrent saveAs calls do not
        // collide.
        String cacheName = UUID.randomUUID().toString();

        builder = builder.cache("cache_ts", cacheName, 3600);
        RelationNode root = builder.build();

        String taskName = "middle_cache_" + cacheName;
        DataPipeline cachePipeline = this.query(new QueryTask(root, taskName), QueryTaskConfig.defaultConfig());

        // Opening and then closing the pipeline is what runs the caching query; no blocks are read
        // from it.
        cachePipeline.open();
        try {
            cachePipeline.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // The cache's schema supplies the columns of the new table, so both have the same layout.
        TableInfo cacheInfo = session.getTableInfo("cache_ts", cacheName);
        RelationBuilder relationBuilder = RelationBuilder.create().scanCache("cache_ts", new SimpleRelationTable(cacheInfo));
        // 建表
        session.createTable(TableInfo.create(this.tableSpace, tableName, cacheInfo.columns, 0, System.currentTimeMillis()));
        // The copy runs in a separate transaction that is committed or rolled back here, not in
        // this.txn.
        Wormhole inner = session.begin(this.tableSpace);
        AsyncResult asyncResult = inner.etl2Table(relationBuilder.build(), tableName, 0);
        // Blocks until the ETL ends. On failure, the table created above and the cache are left in
        // place.
        Optional<Throwable> etlThrowable = Utils.syncTask(asyncResult);
        if (etlThrowable.isPresent()) {
            inner.rollback();
            throw new RuntimeException(etlThrowable.get());
        }
        inner.commit();

        // 最后一步删除cache表中的数据
        boolean deleteTable = session.deleteTable("cache_ts", cacheName);
        if (!deleteTable) {
            throw new IllegalStateException("Delete cache:[" + cacheName + "] failed");
        }
    }

    /**
     * Wraps the plan as a transformation into the named destination. A non-AsyncResult result goes
     * to Space.unwrap together with the error text built here.
     */
    public AsyncResult etl2Table(RelationNode root, String tableName, long expectVersion) {
        DataFlowBase flowBase = DataFlow.create(Transformation.create(root), Destination.create(tableName, expectVersion));
        return Space.unwrap(txn.write(new ETLTask(flowBase)), AsyncResult.class, "Elt to table:[" + tableName + "] got error");
    }


    /**
     * Returns as soon as the write is submitted; use syncWrite to wait for it.
     */
    public AsyncResult write(Task task) {
        return write(task, DataFlowTaskConfig.defaultConfig());
    }

    public AsyncResult write(Task task, DataFlowTaskConfig config) {
        Result result = txn.write(task, config);
        return Space.unwrap(result, AsyncResult.class, "Write task:[" + task.getTaskName() + "] got error");
    }

    public AsyncResult write(Task task, DataFlowTaskConfig config, AsyncResultCallback callback) {
        Result result = txn.write(task, config, callback);
        return Space.unwrap(result, AsyncResult.class, "Write task:[" + task.getTaskName() + "] got error");
    }

    /**
     * Utils.syncTask waits for the write, and any failure it reports is rethrown wrapped in a
     * RuntimeException.
     */
    public void syncWrite(Task task) {
        Optional<Throwable> throwable = Utils.syncTask(write(task));
        if (throwable.isPresent()) {
            throw new RuntimeException(throwable.get());
        }
    }

    public void syncWrite(Task task, DataFlowTaskConfig config) {
        Optional<Throwable> throwable = Utils.syncTask(write(task, config));
        if (throwable.isPresent()) {
            throw new RuntimeException(throwable.get());
        }
    }

    /**
     * Commits and ignores the commit Result.
     */
    public void commit() {
        commit((t) -> {
        });
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * The commit Result reaches the caller only through the consumer. On a second call, neither
     * the commit nor the consumer runs.
     */
    public void commit(Consumer<Result> commitConsume) {
        if (!closed) {
            closed = true;
            commitConsume.accept(txn.commit());
        }
    }

    /**
     * A rollback after a commit is a no-op, so it can be called in a finally even after a
     * successful commit.
     */
    public void rollback() {
        if (!closed) {
            closed = true;
            txn.rollback();
        }
    }

    /**
     * Empty maps and lists mean nothing else changes. This call, addAccessoryColumn and
     * dropColumns all pass the same -1L final argument.
     */
    public void alterName(String tableName, String newName) {
        Result result = txn.alterTable(tableName, newName, new HashMap<>(), new ArrayList<>(),
                new HashMap<>(), -1L);
        if (!result.ok()) {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }

    public void addAccessoryColumn(String tableName, ColumnInfo columnInfo,
                                   PolarsTableInfo.ColumnCategoryType type,
                                   String[] dependencyColumnNames) {
        // The new name is "" here, and the single accessory column is passed under key -1.
        Result result = txn.alterTable(tableName, "", new HashMap<>(),
                ImmutableMap.of(-1, new AccessoryColumnInfo(columnInfo, type,
                        dependencyColumnNames)),
                new ArrayList<>(), new HashMap<>(), -1L);
        if (!result.ok()) {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }


    /**
     * With no column names, the varargs array is empty and an empty drop list is sent.
     */
    public void dropColumns(String tableName, String... columnName) {
        Result result = txn.alterTable(tableName, "", new HashMap<>(),
                new HashMap<>(), Arrays.asList(columnName), new HashMap<>(), -1L);
        if (!result.ok()) {
            throw dealError(result.unwrap(ErrorResult.class).get());
        }
    }

    /**
     * Unlike the alter methods, this does not unwrap or check the Result; the caller must check
     * ok() and any ErrorResult.
     */
    public Result executeSql(String sql) {
        return txn.executeSql(sql);
    }

    /**
     * Passes the SQL and engine choice straight through; the Result is returned unchecked.
     */
    public Result execute(String sql, String taskName,
                          SqlExecuteModule sqlExecuteEngine, NodeSelector selector) {
        return txn.execute(sql, taskName, sqlExecuteEngine, selector);
    }

    public Result execute(String sql, String taskName, SqlExecuteModule sqlExecuteEngine,
                          NodeSelector selector, Map<String, String> properties) {
        return txn.execute(sql, taskName, sqlExecuteEngine, selector, properties);
    }

}
