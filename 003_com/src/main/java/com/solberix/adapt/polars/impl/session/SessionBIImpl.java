/*
 * Wraps one process-wide engine Session, held in static fields, behind the SessionBI interface, so
 * every instance from getInstance forwards to the same connection. init must run first: it starts
 * the driver, creates the session, ensures the default table space, starts a dynamic configuration
 * center and its periodic publisher, and registers them with a shared Closer that a JVM shutdown
 * hook closes. Most catalog methods log, delegate to the session and unwrap the engine Result
 * through ResultUtils. The statistics and counting methods open a transaction, read the latest
 * table info, build a relation plan, then either read engine statistics or run an aggregate query,
 * and end the transaction on every path. The system-table methods query in-memory system tables
 * through a cancelable query under a time limit and map fixed column positions into beans.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.APIExperimentExtends;
import com.lorbenex.polars.api.AnalyzeTask;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.client.GRPCSession;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.cluster.node.NodeMissingSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.constant.sys.table.TasksTableMeta;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsCancelableQuery;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.bean.TaskInfoBean;
import com.solberix.adapt.polars.impl.bean.WorkerInfoBean;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.impl.session.node.common.ReadWriteWorkerRelationNodeBuilder;
import com.solberix.adapt.polars.impl.utils.TableName2BlockIter;
import com.solberix.adapt.polars.spi.ResultUtils;
import com.solberix.adapt.polars.spi.SessionBI;
import com.solberix.adapt.polars.spi.StatisticsResultBI;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.common.api.license.check.PolarsWorkerSizeSubscriber;
import com.solberix.selector.helper.executor.TimeOutExecutor;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;
import com.fr.third.guava.base.Preconditions;
import com.google.common.io.Closer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * An instance holds no state of its own; all engine access goes through the static session, so
 * behaviour depends only on whether init, register or close ran last.
 */
public class SessionBIImpl implements SessionBI {
    /**
     * Collects the closeables created by init; Guava's Closer closes them in reverse order of
     * registration, so at shutdown the publisher goes first, then the configuration center, then
     * the session.
     */
    private static final Closer closer = Closer.create();
    /**
     * started and session together gate getInstance; init and register set both, close clears
     * both. They are plain static fields shared by all instances.
     */
    private static boolean started = false;
    private static Session session;
    /**
     * MASTER and WORKER are compared with node-type strings read from system-table rows to decide
     * which rows to keep.
     */
    private static final String MASTER = "MASTER";
    private static final String WORKER = "WORKER";
    /**
     * Prefixes for system-table query task ids; each id is the prefix plus
     * System.currentTimeMillis(), e.g. worker.mate.beans.<millis>, so two queries of the same kind
     * started in the same millisecond get equal ids.
     */
    private static final String WORKER_MATE_BEANS = "worker.mate.beans.";
    private static final String TASKS_INFO_BEANS = "tasks.info.beans.";
    private static final String WORKER_INFO_BEANS = "worker.info.beans.";
    private static final String NODE_STATE_BEANS = "node.state.beans.";
    /**
     * Time limit handed to TimeOutExecutor.run for each system-table query below, together with
     * task::cancel as the action to cancel that query.
     */
    private static final int timeout = 10;
    /**
     * Set only by init; getConfig returns null before init has run, and register leaves it
     * unchanged.
     */
    private static Config config;

    /**
     * Private so instances come only from getInstance.
     */
    private SessionBIImpl() {
    }

    /**
     * Must run before getInstance. Driver.init has to precede Driver.create, and started and
     * session are both set before the configuration center is built, because that builder is
     * handed getInstance(), which throws while either is unset.
     */
    public static void init(Config config) {
        SessionBIImpl.config = config;
        Driver.init(config);
        started = true;
        session = Driver.create();
        session.ensureTableSpace(Constants.TABLE_SPACE);
        closer.register(session);
        // 关闭虚拟机时执行的方法
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                closer.close();
            } catch (IOException e) {
                // An IOException from closing any registered item is rethrown unchecked inside the
                // shutdown hook thread.
                throw new RuntimeException(e);
            }
        }));
        // The configuration center receives a SessionBI from getInstance and so uses the same
        // static session; it is registered with the Closer right after it starts so the shutdown
        // hook stops it.
        DynamicConfigurationCenter dynamicConfigurationCenter = PolarsConfigurationCenterClient.create(getInstance());
        dynamicConfigurationCenter.start();
        closer.register(() -> dynamicConfigurationCenter.close());
        // Period handed to the regular publisher, in milliseconds: two minutes.
        long publishPeriod = 120000L;
        // The publisher is built on the center started above with a period of publishPeriod
        // milliseconds; it is registered after the center, so the Closer stops it before the
        // center.
        DynamicConfigurationRegularPublisher dynamicConfigurationRegularPublisher = DynamicConfigurationRegularPublisherImpl.create(dynamicConfigurationCenter, publishPeriod);
        dynamicConfigurationRegularPublisher.start();
        closer.register(() -> dynamicConfigurationRegularPublisher.close());
        // Registers a supplier that, on each call, queries the engine for the nodes matched by the
        // all-worker relation and returns how many there are; after close it throws, since
        // getInstance then fails.
        PolarsWorkerSizeSubscriber.INSTANCE.setPolarsWorkerSizeSupplier(() -> getInstance().getNodesByRelation(ReadWriteWorkerRelationNodeBuilder.create().findAllWorker()).size(), SessionBIImpl.class.getSimpleName());
    }

    /**
     * Returns a fresh wrapper on each call, all sharing the static session. Throws until init or
     * register has run, and again after close.
     */
    public static SessionBI getInstance() {
        if (!started || session == null) {
            throw new RuntimeException("polars engine not started. Please check log.");
        }
        return new SessionBIImpl();
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Installs a session without Driver.init and without the other init steps (table space,
     * configuration center, publisher, shutdown hook), leaving config untouched.
     */
    @VisibleForTesting
    public static void register(Session mockSession) {
        started = true;
        session = mockSession;
    }
    
    
    /**
     * This method and the catalog and resource-space methods below share one shape: log the call,
     * delegate to the shared session, and convert the engine Result into the declared type with
     * ResultUtils.unwrap.
     */
    @Override
    public StringListResult getTableSpaces() {
        FineLoggerFactory.getLogger().info("getTableSpaceNames");
        Result result = session.getTableSpaces();
        return ResultUtils.unwrap(result, StringListResult.class);
    }

    @Override
    public StringListResult getSchemaNames(String tableSpace) {
        FineLoggerFactory.getLogger().info("getSchemaNames from {}", tableSpace);
        Result result = session.getSchemaNames(tableSpace);
        return ResultUtils.unwrap(result, StringListResult.class);
    }

    @Override
    public StringListResult getSchemaTableNames(String tableSpace, String schemaSpace) {
        FineLoggerFactory.getLogger().info("getTableNames from {}.{}", tableSpace, schemaSpace);
        Result result = session.getSchemaTableNames(tableSpace, schemaSpace);
        return ResultUtils.unwrap(result, StringListResult.class);
    }
    
    @Override
    public InfoResult ensureTableSpace(String tableSpace) {
        FineLoggerFactory.getLogger().info("ensureTableSpace {}", tableSpace);
        Result result = session.ensureTableSpace(tableSpace);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult createTable(TableInfoBI tableInfo) {
        FineLoggerFactory.getLogger().info("createTable {}.{}.{}", tableInfo.tablespace, tableInfo.schemaName, tableInfo.name);
        Result result = session.createTable(PolarsTableInfoBuilder.builder().from(tableInfo).build());
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult deleteTable(String tableSpace, String schemaSpace, String tableName) {
        FineLoggerFactory.getLogger().info("deleteTable {}.{}.{}", tableSpace, schemaSpace, tableName);
        Result result = session.deleteTable(tableSpace, schemaSpace, tableName);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    /**
     * Unlike its neighbours, returns the raw engine Result without unwrapping it.
     */
    @Override
    public Result getTableInfo(String tableSpace, String schemaSpace, String tableName) {
        FineLoggerFactory.getLogger().info("getTableInfo {}.{}.{}", tableName, schemaSpace,tableSpace);
        return session.getTableInfo(tableSpace, schemaSpace, tableName);
    }

    @Override
    public InfoResult deleteTableSpace(String tableSpace) {
        FineLoggerFactory.getLogger().info("deleteTableSpace {}", tableSpace);
        Result result = session.deleteTableSpace(tableSpace);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    /**
     * Opens a transaction on the shared session and records it with TxnStatistics.IN.openTxn()
     * before wrapping it; the callers in this class end it with commit or rollback.
     */
    @Override
    public TransactionBI begin(String tableSpace) {
        Transaction source = session.begin(tableSpace);
        TxnStatistics.IN.openTxn();
        return new TransactionBIImpl(source);
    }

    @Override
    public InfoResult createSchema(SchemaDescription schemaDescription) {
        FineLoggerFactory.getLogger().info("createSchema {}.{}", schemaDescription.getTableSpaceName(), schemaDescription.getSchemaName());
        Result result = session.createSchema(schemaDescription);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult dropSchema(DropSchemaInfo dropSchemaInfo) {
        FineLoggerFactory.getLogger().info("dropSchema {}.{}", dropSchemaInfo.getTableSpaceName(), dropSchemaInfo.getSchemaName());
        Result result = session.dropSchema(dropSchemaInfo);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult loadSchema(LoadSchemaInfo loadSchemaInfo) {
        FineLoggerFactory.getLogger().info("loadSchema from {}.{} to {}.{}", loadSchemaInfo.getFromTableSpace(), loadSchemaInfo.getSchemaName(), loadSchemaInfo.getToTableSpace(), loadSchemaInfo.getSchemaName());
        Result result = session.loadSchema(loadSchemaInfo);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult unloadSchema(UnloadSchemaInfo unloadSchemaInfo) {
        FineLoggerFactory.getLogger().info("unloadSchema {}.{}", unloadSchemaInfo.getTableSpaceName(), unloadSchemaInfo.getSchemaName());
        Result result = session.unloadSchema(unloadSchemaInfo);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult createResourceSpace(ResourceSpaceInfo resourceSpaceInfo) {
        FineLoggerFactory.getLogger().info("createResourceSpace {} ", resourceSpaceInfo.getSpaceName());
        Result result = session.createResourceSpace(resourceSpaceInfo);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult deleteResourceSpace(String resourceSpaceName) {
        FineLoggerFactory.getLogger().info("deleteResourceSpace {} ", resourceSpaceName);
        Result result = session.deleteResourceSpace(resourceSpaceName);
        return ResultUtils.unwrap(result, InfoResult.class);
    }

    @Override
    public InfoResult getResourceSpace(String resourceSpaceName) {
        FineLoggerFactory.getLogger().debug("getResourceSpace {} ", resourceSpaceName);
        Result result = session.getResourceSpace(resourceSpaceName);
        return ResultUtils.unwrap(result, InfoResult.class);
    }
    
    /**
     * The only resource method here that logs nothing.
     */
    @Override
    public InfoResult getResourceInfo(ResourceInfoType resourceInfoType) {
        Result result = session.getResourceInfo(resourceInfoType);
        return ResultUtils.unwrap(result, InfoResult.class);
    }
    
    /**
     * Returns statistics for the given columns, computing them only when the engine has none.
     * Example: a first call finds none, runs an analyze task on the columns, reads them again and
     * commits; a later call finds them at once. If the second read is still empty, get() throws
     * NoSuchElementException, which goes through the catch: rollback, log, rethrow.
     */
    @Override
    public Statistics getOrCalculateTableStatistics(String tableName, String tableSpace, String schema, List<String> colNames) {
        TransactionBI txn = begin(tableSpace);
        try {
            // The newest version of the table; its version field is passed to both describe and
            // analyze, so they refer to the same version.
            TableInfo tableInfo = txn.getLatestDetailTable(schema, tableName);

            Optional<Statistics> statisticsResult = describeTable(txn, tableInfo, colNames);
            if (statisticsResult.isPresent()) {
                // Committing on the early-return path as well leaves no transaction open.
                txn.commit();
                return statisticsResult.get();
            }
            //analyze
            analyseTable(txn, tableInfo, colNames);
            //再次describe
            statisticsResult = describeTable(txn, tableInfo, colNames);
            txn.commit();
            return statisticsResult.get();
        } catch (Exception e) {
            txn.rollback();
            FineLoggerFactory.getLogger().error(e, "calculateTableStatistics fail, tableName: {} tableSpace: {} schema: {}", tableName, tableSpace, schema);
            throw e;
        }
    }

    /**
     * Runs an engine analyze task over the given columns inside txn and throws
     * PolarsEngineWrapException when the write result carries an error; it returns nothing, so
     * callers describe again to read the new statistics.
     */
    private void analyseTable(TransactionBI txn, TableInfo tableInfo, List<String> colNames) {
        // Unique per call, e.g. analyze_orders_<uuid>; the cancel action below passes this same
        // name to cancelTask.
        String taskName = "analyze_" + tableInfo.name + "_" + UUIDUtil.generate();

        // Only when the current thread has a cancel context: cancelling that context then cancels
        // the engine task by name in the table's table space. Without a context nothing is
        // registered.
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> {
            cancelContext.registerCancelAction(() ->
                    PolarsExperimentExtends.create().cancelTask(taskName, tableInfo.tablespace, "BI called cancel"));
        });

        // The analyze task reads a plan that skips rows marked as dropped, so the statistics cover
        // only rows not marked.
        RelationNode relationNode = buildRelationNodeWithoutDropRow(tableInfo, colNames);

        AnalyzeTask task = new AnalyzeTask(relationNode, taskName, "no desc", tableInfo.schemaName, tableInfo.name, colNames, tableInfo.version);
        WriteResultBI result = txn.analyzeTable(task);
        if (result.throwable.isPresent()) {
            FineLoggerFactory.getLogger().info("analyzeTable fail, tableName: {} tableSpace: {} schema: {}", tableInfo.name, tableInfo.tablespace, tableInfo.schemaName);
            Throwable throwable = result.throwable.get();
            throw new PolarsEngineWrapException(throwable);
        }
    }

    /**
     * Asks the engine for existing statistics of the columns at the table's version. An error in
     * the result becomes PolarsEngineWrapException; an empty Optional only means nothing has been
     * computed yet.
     */
    private Optional<Statistics> describeTable(TransactionBI txn, TableInfo tableInfo, List<String> colNames) {
        StatisticsResultBI result = txn.describeTable(tableInfo.schemaName, tableInfo.name, colNames, tableInfo.version);
        if (result.throwable.isPresent()) {
            Throwable throwable = result.throwable.get();
            throw new PolarsEngineWrapException(throwable);
        }
        return result.statistics;
    }

    /**
     * Builds scan, then an optional filter, then a projection of the requested columns. For a
     * table with a drop-row column the filter keeps rows where that column equals false; other
     * tables are scanned unfiltered.
     */
    private RelationNode buildRelationNodeWithoutDropRow(TableInfo tableInfo, List<String> columns) {
        RelationBuilder builder = RelationBuilder.create();
        builder.scan(tableInfo);
        boolean hasDropRow = PolarsDropRowUtils.hasDropRow(tableInfo);
        if (hasDropRow) {
            builder.filter(
                    builder.call(Operators.EQUALS,
                            builder.field(PolarsDropRowUtils.dropRowName()),
                            builder.literal(false)));
        }
        builder.project(columns.toArray(new String[0]));
        return builder.build();
    }

    /**
     * Reads the table-level row count from engine statistics, analysing one cheap column first
     * when none exist. The finally block rolls the transaction back on every path, including the
     * early return when statistics already exist.
     */
    @Override
    public long getOrCalculateRowCount(String tableName, String tableSpace, String schema) {
        // Only logs an interrupt flag set before the call; the count still proceeds and
        // isInterrupted leaves the flag as it is.
        if (Thread.currentThread().isInterrupted()) {
            FineLoggerFactory.getLogger().warn("current thread is interrupt before calculateRowCount");
        }
        TransactionBI txn = begin(tableSpace);
        try {
            TableInfo tableInfo = txn.getLatestDetailTable(schema, tableName);

            // An empty column list asks only for table-level statistics, which carry the row
            // count.
            Optional<Statistics> statistics = describeTable(txn, tableInfo, Collections.EMPTY_LIST);
            if (statistics.isPresent()) {
                return statistics.get().getTableStats().getRowsCount();
            }

            // One column is analysed to obtain the table row count; getIndexOfSmallDataType
            // prefers boolean, then numeric, then date-time, and index 0 is used when none match.
            // A table with no columns makes the array access throw, which the catch below wraps.
            Optional<Integer> indexOfSmallDataTypeOptional = getIndexOfSmallDataType(tableInfo.columns);
            int index = indexOfSmallDataTypeOptional.orElse(0);
            String countColumnName = tableInfo.columns[index].getName();

            analyseTable(txn, tableInfo, Collections.singletonList(countColumnName));

            statistics = describeTable(txn, tableInfo, Collections.EMPTY_LIST);
            if(!statistics.isPresent()) {
                throw new IllegalStateException(String.format("calculate count error. table:[%s]", tableName));
            }
            long rowsCount = statistics.get().getTableStats().getRowsCount();

            return rowsCount;
        } catch (Throwable e) {
            throw new IllegalStateException(String.format("calculate count error. table:[%s]", tableName), e);
        } finally {
            txn.rollback();
        }
    }

    /**
     * 通过扫描查询计算行数，已标记删除的行不计入
     */
    @Override
    public long calculateRowCountByScan(String tableName, String tableSpace, String schemaSpace) {
        // Runs an aggregate query inside a transaction that is always rolled back, and reads the
        // single count value from the first block returned.
        TransactionBI transactionBI = begin(tableSpace);
        try {
            RelationBuilder builder = RelationBuilder.create();
            TableInfo tableInfo = transactionBI.getLatestDetailTable(schemaSpace, tableName);
            builder.scan(tableInfo);
            // With a drop-row column, the plan keeps rows where it is false and counts that
            // column. Without one, it counts an isNull expression over the column chosen by
            // getIndexOfSmallDataType, or over the first column when none is boolean, numeric or
            // date-time.
            boolean hasDropRow = PolarsDropRowUtils.hasDropRow(tableInfo);
            if (hasDropRow) {
                String countColumnName = PolarsDropRowUtils.dropRowName();
                builder.filter(builder.eq(builder.field(countColumnName), builder.literal(false)));
                builder.aggregate(
                        builder.groupKey(),
                        builder.count(builder.field(countColumnName), "count")
                );
            } else {
                Optional<Integer> indexOfSmallDataTypeOptional = getIndexOfSmallDataType(tableInfo.columns);
                int index = indexOfSmallDataTypeOptional.orElse(0);
                String countColumnName = tableInfo.columns[index].getName();
                builder.aggregate(
                        builder.groupKey(),
                        builder.count(builder.isNull(builder.field(countColumnName)), "count")
                );
            }

            RelationNode relationNode = builder.build();
            DataPipeline pipeline = transactionBI.query(TaskBuilder.buildQueryTask(relationNode), QueryContext.create()).dataPipeline;
            pipeline.open();
            // When the pipeline reports no upstream data or the first tryFetchBlock yields
            // nothing, the method throws IllegalStateException instead of returning zero.
            if (!pipeline.upstreamEmpty()) {
                Optional<Block> optional = pipeline.tryFetchBlock();
                if (optional.isPresent()) {
                    Block block = optional.get();
                    DataColumn[] dataColumns = block.getDataColumns();
                    // The block must hold exactly one column; Guava's checkState throws
                    // IllegalStateException otherwise. Row 0 of that column is the count.
                    Preconditions.checkState(dataColumns.length == 1);
                    return dataColumns[0].getLong(0);
                }
            }
            throw new IllegalStateException(String.format("calculate count error. table:[%s]", tableName));
        } finally {
            transactionBI.rollback();
        }
    }

    /**
     * Picks a column to analyse or count. Preference: first boolean column, else first numeric,
     * else first date-time; empty when none match. Example with types [string, date, int, bool]:
     * index 1 sets the date-time pick, index 2 replaces it with the number, index 3 replaces that
     * with the boolean, so 3 is returned. With [string, int, date] the result is 1, because
     * date-time is no longer checked once a number is found.
     */
    private Optional<Integer> getIndexOfSmallDataType(ColumnInfo[] columns) {
        boolean notBigThanBool = false;
        boolean notBigThanNumber = false;
        boolean notBigThanDateTime = false;
        Optional<Integer> index = Optional.empty();
        for (int idx = 0; idx < columns.length; idx++) {
            ColumnInfo column = columns[idx];
            DataType dataType = column.getFieldType().getDataType();
            // Checked at the top of the next pass, so the loop stops right after the first boolean
            // column and no later column overrides it.
            if (notBigThanBool) {
                break;
            }
            //bool类型
            if (DataTypes.isBool(dataType)) {
                notBigThanBool = true;
                index = Optional.of(idx);
            } else if (!notBigThanNumber) {
                if (DataTypes.isNumber(dataType)) {
                    notBigThanNumber = true;
                    index = Optional.of(idx);
                } else if (!notBigThanDateTime && DataTypes.isDateTime(dataType)) {
                    notBigThanDateTime = true;
                    index = Optional.of(idx);
                }
            }
        }
        return index;
    }

    /**
     * Counts distinct combinations of the given columns by grouping on them and then counting the
     * grouped rows in one aggregate. The transaction comes from PolarsSpace rather than from begin
     * above, and is always rolled back.
     */
    @Override
    public long calculateDistinctCount(String tableName, List<String> columnNames, String tableSpace, String schema) {
        TransactionBI transactionBI = PolarsSpace.create().begin(tableSpace);
        try {
            RelationBuilder builder = RelationBuilder.create();
            TableInfo info = transactionBI.getLatestDetailTable(schema, tableName);
            RelationBuilderHelper.scanFinalView(transactionBI, info, schema, builder, tableName);
            List<Column> fields = new ArrayList<>();
            for (String fieldName : columnNames) {
                fields.add(builder.col(fieldName));
            }
            // The alias must not match any existing column name, so distinctCountName derives it
            // from the table's columns.
            String aliasField = distinctCountName(info);
            builder.group(fields, ImmutableList.of());
            // Applies AGGREGATE_COUNT to field 0 of the grouped rows under aliasField, with an
            // empty group key so one count comes back; the flags and AggregatePeriod.NONE are
            // passed as they stand.
            builder.aggregate(builder.groupKey(), AggregateCall.create(aliasField, Operators.AGGREGATE_COUNT, ImmutableList.of(builder.field(0)), Optional.empty(), ImmutableList.of(), false, false, false, AggregatePeriod.NONE));
            DataPipeline pipeline = transactionBI.query(TaskBuilder.buildQueryTask(builder.build()), QueryContext.create()).dataPipeline;
            // Checked before open, so a failure the pipeline already reports surfaces as a
            // RuntimeException wrapping the engine's Throwable.
            Optional<Throwable> exception = pipeline.getFailedException();
            if (exception.isPresent()) {
                throw new RuntimeException(exception.get());
            }
            pipeline.open();
            // Same single-block, single-column read as calculateRowCountByScan; the final throw is
            // reached only when no block comes back.
            if (!pipeline.upstreamEmpty()) {
                Optional<Block> optional = pipeline.tryFetchBlock();
                if (optional.isPresent()) {
                    Block block = optional.get();
                    DataColumn[] dataColumns = block.getDataColumns();
                    Preconditions.checkState(dataColumns.length == 1);
                    return dataColumns[0].getLong(0);
                }
            }
            throw new IllegalStateException("never reach");
        } finally {
            transactionBI.rollback();
        }
    }

    /**
     * Starts from distinct_count and, while that name is a column of the table, appends "_" plus
     * i, which stays 0. Example: columns {distinct_count} give distinct_count_0; columns
     * {distinct_count, distinct_count_0} give distinct_count_0_0.
     */
    private static String distinctCountName(TableInfo tableInfo) {
        String alias = "distinct_count";
        ColumnInfo[] columnInfos = tableInfo.columns;
        Set<String> originFields = new HashSet<>();
        for (ColumnInfo info : columnInfos) {
            originFields.add(info.name);
        }
        int i = 0;
        while (originFields.contains(alias)) {
            alias = alias + "_" + i;
        }
        return alias;
    }

    @Override
    public APIExperimentExtends provideExtends() {
        return session.provideExtends();
    }

    /**
     * Asks the engine to plan the relation and returns the resulting block metadata. Returns null
     * in three logged cases: no OperationResult in the reply, a result that is not OK, or byte
     * data that does not parse as MetaProto.
     */
    @Override
    public BlockMeta explainPhysicalMeta(String tableSpace, RelationNode node) {
        // The node is converted to its protobuf form and sent as a ByteString; on success the
        // reply's byte data is parsed below as a MetaProto.
        Result result = Commands.create(session).explainPhysicalMeta(tableSpace, API2Proto.transformNode(node).toByteString());
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (operationResult.isPresent()) {
            if (operationResult.get().isOk()) {
                MetaProto metaProto;
                try {
                    metaProto = MetaProto.parseFrom(operationResult.get().getByteData());
                } catch (InvalidProtocolBufferException e) {
                    FineLoggerFactory.getLogger().error("explainPhysicalMetaMeta failed", e);
                    return null;
                }
                return Proto2API.transformBlockMeta(metaProto);
            } else {
                // On failure the byte data is decoded with the platform default charset to build
                // the log message.
                FineLoggerFactory.getLogger().error("explainPhysicalMeta failed, reason: " + new String(operationResult.get().getByteData()));
                return null;
            }
        }
        FineLoggerFactory.getLogger().error("explainPhysicalMeta failed,result no exist");
        return null;
    }

    /**
     * Closes the shared static session and clears started, so every SessionBI instance stops
     * working and getInstance throws until init or register runs again.
     */
    @Override
    public void close() throws java.io.IOException {
        if (session != null) {
            session.close();
        }
        session = null;
        started = false;
    }

    @Override
    public List<NodeDetailInfo> getMaster() {
        return session.getNodesBySelector(NodeSelector.createMasterSelector());
    }

    @Override
    public List<NodeDetailInfo> getWorkers() {
        // Collects workers matching NodeMissingSelectorCondition, with Integer.MAX_VALUE as the
        // selector's limit, then appends to that same returned list the workers from the
        // all-workers selector.
        List<NodeDetailInfo> workers = session.getNodesBySelector(NodeSelector.create(NodeSelector.NodeType.Worker, ImmutableList.of(new NodeMissingSelectorCondition()), Integer.MAX_VALUE));
        workers.addAll(session.getNodesBySelector(NodeSelector.createWorkerAllSelector()));
        return workers;

    }

    @Override
    public List<NodeDetailInfo> getNodesByRelation(RelationNode relationNode) {
        // Requires the shared session to be a GRPCSession; any other Session, such as one
        // installed through register, makes this cast throw ClassCastException.
        GRPCSession grpcSession = (GRPCSession) session;
        return  grpcSession.getNodesByRelation(relationNode);
    }

    /**
     * Reads the whole node configuration system table and keeps rows whose column 1 is WORKER,
     * taking engine id from column 4, meta from column 7 and run memory info from column 8.
     */
    @Override
    public List<WorkerMetaBean> getWorkerMetaBeans() throws IOException {
        Space space = Space.create(session);
        Wormhole queryMemTable = space.begin(SystemTableField.SYS_TABLE_SPACE);
        TableInfo taskTable = queryMemTable.getLatestTable(SystemTableField.NODE_CONFIG_TABLE_META_INFO.getTableName());
        RelationBuilder builder = RelationBuilder.create(new TableDataSource(RelationTable.create(taskTable)));
        String taskID = WORKER_MATE_BEANS + System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("query worker meta beans taskID : {}", taskID);
        PolarsCancelableQuery instance = PolarsCancelableQuery.getInstance(SystemTableField.SYS_TABLE_SPACE);
        CancelableTask<QueryResult> task = instance.cancelableQuery(taskID, builder.build(), Constants.BLOCK_NO_LIMIT);
        // Runs the query inside TimeOutExecutor.run with the timeout and task::cancel; a query
        // with no data model is read as an empty model, giving an empty list.
        return TimeOutExecutor.run(() -> {
            MetaDataModel metaDataModel = task.execute().dataModel().orElseGet(EmptyMetaDataModel::create);
            int columnSize = metaDataModel.getColumnSize();
            List<WorkerMetaBean> engineResults = new ArrayList<>();
            for (int i = 0; i < metaDataModel.getRowSize(); i++) {
                String engineType = metaDataModel.getString(i, 1);
                if (WORKER.equals(engineType)) {
                    String engineID = metaDataModel.getString(i, 4);
                    String engineMeta = metaDataModel.getString(i, 7);
                    String runMemoryInfo = "";
                    // Column 8 is read only when the model has at least 9 columns; otherwise
                    // runMemoryInfo stays the empty string.
                    if (columnSize >= 9) {
                        runMemoryInfo = metaDataModel.getString(i, 8);
                    }
                    engineResults.add(new WorkerMetaBean(engineID, engineMeta, runMemoryInfo));
                }
            }
            return engineResults;
        }, task::cancel, timeout, FutureFactory.THREAD_POOL);
    }

    /**
     * Filters the tasks system table by name, sorts by create time ascending with nulls first and
     * keeps one row through limit(0, 1), so the bean describes the earliest-created matching task,
     * or a matching row with null create time if one exists. Empty when no row matches.
     */
    @Override
    public Optional<TaskInfoBean> getLastTaskInfoBean(String taskName) throws IOException {
        Space space = Space.create(session);
        Wormhole queryMemTable = space.begin(SystemTableField.SYS_TABLE_SPACE);
        TableInfo taskTable = queryMemTable.getLatestTable(SystemTableField.TASKS_TABLE_META_INFO.getTableName());
        RelationBuilder builder = RelationBuilder.create(new TableDataSource(RelationTable.create(taskTable)));
        builder.filter(builder.col(TasksTableMeta.COL_NAME.getName()).eq(taskName))
                .sort(builder.call(Operators.ASC_NULL_FIRST, builder.field(TasksTableMeta.COL_CREATE_TIME.getName()))).limit(0, 1);
        String taskID = TASKS_INFO_BEANS + System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("query taskInfo:{}  taskID : {}", taskName, taskID);
        PolarsCancelableQuery instance = PolarsCancelableQuery.getInstance(SystemTableField.SYS_TABLE_SPACE);
        CancelableTask<QueryResult> task = instance.cancelableQuery(taskID, builder.build(), Constants.BLOCK_NO_LIMIT);

        return TimeOutExecutor.run(() -> {
            MetaDataModel metaDataModel = task.execute().dataModel().orElseGet(EmptyMetaDataModel::create);
            Optional<TaskInfoBean> beanOptional = Optional.empty();
            // With the limit above this loop runs at most once; columns 2, 11 and 13 to 15 are not
            // mapped.
            for (int i = 0; i < metaDataModel.getRowSize(); i++) {
                TaskInfoBean bean = new TaskInfoBean();
                bean.setTaskName(metaDataModel.getString(i, 0));
                bean.setTaskStatus(metaDataModel.getString(i, 1));
                bean.setCreateTime(metaDataModel.getLong(i, 3));
                bean.setEndTime(metaDataModel.getLong(i, 4));
                bean.setQueueTime(metaDataModel.getLong(i, 5));
                bean.setWaitResourceTime(metaDataModel.getLong(i, 6));
                bean.setPlanTime(metaDataModel.getLong(i, 7));
                bean.setStartTime(metaDataModel.getLong(i, 8));
                bean.setRunTime(metaDataModel.getLong(i, 9));
                bean.setFinishTime(metaDataModel.getLong(i, 10));
                bean.setMemPeak(metaDataModel.getLong(i, 12));
                bean.setWorkerNode(metaDataModel.getString(i, 16));
                beanOptional = Optional.of(bean);
            }
            return beanOptional;
        }, task::cancel, timeout, FutureFactory.THREAD_POOL);
    }

    /**
     * Runs the relation from ReadWriteWorkerRelationNodeBuilder.findAllWorker, the same relation
     * the worker-size supplier in init uses, and maps columns 0 to 5 of each row into a bean; no
     * row is filtered out.
     */
    @Override
    public List<WorkerInfoBean> getWorkerInfoBeans() throws IOException {
        String taskID = WORKER_INFO_BEANS + System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("query worker info beans taskID : {}", taskID);
        PolarsCancelableQuery instance = PolarsCancelableQuery.getInstance(SystemTableField.SYS_TABLE_SPACE);
        CancelableTask<QueryResult> task = instance.cancelableQuery(taskID, ReadWriteWorkerRelationNodeBuilder.create().findAllWorker(), Constants.BLOCK_NO_LIMIT);
        return TimeOutExecutor.run(() -> {
            MetaDataModel metaDataModel = task.execute().dataModel().orElseGet(EmptyMetaDataModel::create);
            List<WorkerInfoBean> engineResults = new ArrayList<>();
            for (int i = 0; i < metaDataModel.getRowSize(); i++) {
                WorkerInfoBean bean = new WorkerInfoBean();
                bean.setNodeIdentity(metaDataModel.getString(i, 0));
                bean.setNodeType(metaDataModel.getString(i, 1));
                bean.setNodeMemorySize(metaDataModel.getLong(i, 2));
                bean.setNodeExecutorSize(metaDataModel.getInt(i, 3));
                bean.setNodeTaskNumber(metaDataModel.getInt(i, 4));
                bean.setNodeName(metaDataModel.getString(i, 5));
                engineResults.add(bean);
            }
            return engineResults;
        }, task::cancel, timeout, FutureFactory.THREAD_POOL);
    }

    @Override
    public LakeBaseOperation getLakeBaseOperation() {
        return session.getLakeBaseOperation();
    }

    @Override
    public OperationChannel openOperationChannel(NodeSelector nodeSelector) {
        return session.openOperationChannel(nodeSelector);
    }

    @Override
    public List<NodeDetailInfo> getNodesBySelector(NodeSelector nodeSelector) {
        return session.getNodesBySelector(nodeSelector);
    }

    @Override
    public TableName2BlockIter getTableName2BlockIter(String tableSpace) {
        // Each call builds a new iterator over the table space, passing the current shared
        // session.
        return new TableName2BlockIter(tableSpace, session);
    }

    /**
     * Scans the node state system table and keeps rows whose column 0 is WORKER or MASTER, reading
     * identity from column 1 and state from column 2; rows of any other node type are dropped.
     */
    @Override
    public List<NodeStateBean> getNodeStateBeans() {
        Space space = Space.create(session);
        Wormhole queryMemTable = space.begin(SystemTableField.SYS_TABLE_SPACE);
        TableInfo taskTable = queryMemTable.getLatestTable(SystemTableField.NODE_STATE_TABLE_META_INFO.getTableName());
        RelationBuilder builder = RelationBuilder.create(new TableDataSource(RelationTable.create(taskTable)));
        String taskID = NODE_STATE_BEANS + System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("query nodes state beans taskID : {}", taskID);
        PolarsCancelableQuery instance = PolarsCancelableQuery.getInstance(SystemTableField.SYS_TABLE_SPACE);
        CancelableTask<QueryResult> task = instance.cancelableQuery(taskID, builder.build(), Constants.BLOCK_NO_LIMIT);
        return TimeOutExecutor.run(() -> {
            MetaDataModel stateDataModel = task.execute().dataModel().orElseGet(EmptyMetaDataModel::create);
            List<NodeStateBean> nodeStateBeanList = new ArrayList<>();
            for (int i = 0; i < stateDataModel.getRowSize(); i++) {
                String nodeType = stateDataModel.getString(i, 0);
                //默认只展示master和worker的节点状态
                if (WORKER.equals(nodeType) || MASTER.equals(nodeType)) {
                    String nodeIdentity = stateDataModel.getString(i, 1);
                    String nodeState = stateDataModel.getString(i, 2);
                    nodeStateBeanList.add(new NodeStateBean(nodeIdentity, nodeType, nodeState));
                }
            }
            return nodeStateBeanList;
        }, task::cancel, timeout, FutureFactory.THREAD_POOL);
    }
}
