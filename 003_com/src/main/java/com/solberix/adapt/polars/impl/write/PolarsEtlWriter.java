/*
 * Runs a full ETL load of one Polars table. The entity and its operators are turned into a
 * relation tree and written by an engine task inside a write transaction. If the chosen strategy
 * judges a failure retryable, the load is retried once on Spark. The constructor opens the
 * transaction and records the table's current block ids; after a successful commit those ids are
 * compared again, so the result can report whether the data changed.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.relation.N2NJoin;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.grpc.server.ErrorWrappers;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.BaseCriteriaParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.exception.PolarsTableNotExistException;
import com.solberix.adapt.polars.impl.bean.TaskInfoBean;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.utils.PolarsWriterTaskUtils;
import com.solberix.adapt.polars.impl.write.error.PolarsWorkerOverMemoryRetryException;
import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.solberix.adapt.polars.impl.write.etl.strategy.EngineStrategy;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;
import com.solberix.adapt.polars.impl.write.etl.strategy.polars.WorkerOverMemoryRetryValidator;
import com.solberix.adapt.polars.impl.write.iterator.EmptyRowIterator;
import com.solberix.adapt.polars.impl.write.join.PolarsJoinCacheValidator;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationNodePrinter;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.exception.DSLoadException;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;
import com.solberix.spider.db.table.sync.loading.commit.FullCommitMeta;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.utils.DirectDialectUtils;
import com.fr.log.FineLoggerFactory;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class PolarsEtlWriter {
    /**
     * Moves only forward: from DIFFERENT to PART_SAME when the old table could be read, then from
     * PART_SAME to DATA_SAME when the committed block ids match. compareAndSet stops the second
     * step from happening without the first.
     */
    private final AtomicReference<TableCompareResult> tableCompareResult = new AtomicReference<>(TableCompareResult.DIFFERENT);
    /**
     * Block ids of the table as it stood before this load; stays null when the first read failed.
     */
    private long[][] oldBlockIds;
    private final String tableName;
    private final String tableSpace = Constants.TABLE_SPACE;
    private final String schema = Constants.SPIDER_SCHEMA;
    private final String sql;
    /**
     * Replaced by a fresh transaction when a retry happens, and the writer below is rebuilt
     * against the new one at the same time.
     */
    private TransactionBI writeTxn;
    private PolarsWriter polarsWriter;
    private List<ETLOperator> operators;
    private Entity entity;
    /**
     * Set in submit from the task name, and null until a task has been created; cancel checks
     * this.
     */
    private String taskId;
    /**
     * Engine reported back to callers as the one to use next. It starts as POLARS and is
     * overwritten by the first submit's result.
     */
    private EngineRoutingType nextEngineType = EngineRoutingType.POLARS;
    /**
     * Read once when the class is loaded; later config changes do not reach this field.
     */
    private static final boolean updatePolarsN2NAllow = SystemConfigManager.getSystemConfig().isUpdatePolarsN2NAllow();
    /**
     * Both limits may be null, as with the three-argument constructor, and are passed to the
     * engine strategy's task config.
     */
    private final Long loadDataLimit;
    private final Long taskMemoryLimit;


    public PolarsEtlWriter(List<ETLOperator> operators, Entity entity, String tableName) {
        this(operators, entity, tableName, null, null, null);
    }

    public PolarsEtlWriter(List<ETLOperator> operators, Entity entity, String tableName, String sql, Long loadDataLimit, Long taskMemoryLimit) {
        writeTxn = PolarsSpace.create().begin(tableSpace);
        this.polarsWriter = new PolarsWriter(writeTxn, tableSpace, schema);
        this.operators = operators;
        this.tableName = tableName;
        this.entity = entity;
        this.sql = sql;
        this.loadDataLimit = loadDataLimit;
        this.taskMemoryLimit = taskMemoryLimit;
        initInfo();
    }

    private void initInfo() {
        try {
            PolarsTableInfo oldTableInfo = writeTxn.getLatestDetailTable(schema, tableName);
            oldBlockIds = oldTableInfo.blockIds;
            // Reached only when the latest table could be read. On FinePolarsRuntimeException the
            // result stays DIFFERENT and oldBlockIds stays null.
            tableCompareResult.compareAndSet(TableCompareResult.DIFFERENT, TableCompareResult.PART_SAME);
        } catch (FinePolarsRuntimeException ignored) {
        }
    }

    @SuppressWarnings("java:S112")
    public TableSavedInfo loadSync(EtlWriteContext context, EngineRoutingType engineType, boolean supportRetry) throws Throwable {
        // Fails with PolarsTableNotExistException before any task is built if a dependent table is
        // unavailable.
        checkTableMappingExist(context);
        TableSavedInfo.Builder builder = TableSavedInfo.Builder.builder();
        write(builder, context, engineType, supportRetry);
        return builder
                .changed(tableCompareResult.get() != TableCompareResult.DATA_SAME)
                .commitMeta(new FullCommitMeta(tableName, tableName))
                .executeEngine(nextEngineType.getType())
                .build();
    }

    @SuppressWarnings("java:S112")
    private void write(TableSavedInfo.Builder builder, EtlWriteContext context, EngineRoutingType engineType, boolean supportRetry) throws Throwable {
        // The strategy may be Spark regardless of engineType when the global Spark switch is on.
        EngineStrategy engineStrategy = EngineRoutingType.match(engineType, context);
        long startTime = System.currentTimeMillis();
        Pair<EngineRoutingType, Optional<Throwable>> pair = submit(engineStrategy, builder);
        nextEngineType = pair.getFirst();
        Optional<Throwable> throwable = pair.getSecond();
        // A failure is retried at most once, and only when the caller allows it and the strategy
        // supplies a validator for that error.
        if (throwable.isPresent() && supportRetry) {
            Optional<EngineRoutingRetryValidator> validatorOptional = engineStrategy.needRetry(throwable.get());
            if (validatorOptional.isPresent()) {
                FineLoggerFactory.getLogger().info("[PolarsEtlWriter] table {} engineRetryCost {}ms", tableName, System.currentTimeMillis() - startTime);
                // The failed transaction is dropped and a new one, plus a new writer, is created,
                // so the retry starts from an empty write.
                writeTxn.rollback();
                writeTxn = PolarsSpace.create().begin(tableSpace);
                this.polarsWriter = new PolarsWriter(writeTxn, tableSpace, schema);
                if (validatorOptional.get() instanceof WorkerOverMemoryRetryValidator) {
                    // With the retry switch on, the over-memory error is decoded and rethrown to
                    // the caller instead of being resubmitted here.
                    if (Constants.POLARS_UPDATE_RETRY_ENABLE) {

                        Object throwableMessage = ErrorWrappers.decode(throwable.get().getMessage());
                        throw new PolarsWorkerOverMemoryRetryException("WorkerOverMemory retry table: " + tableName, (OverMemoryLimitInfo) throwableMessage);
                    } else {
                        // The retry below still runs on Spark, but the engine reported for the
                        // next load is Polars.
                        nextEngineType = EngineRoutingType.POLARS;
                    }
                } else {
                    nextEngineType = EngineRoutingType.SPARK;
                }
                // Every path that reaches this line resubmits through the Spark strategy.
                engineStrategy = EngineRoutingType.match(EngineRoutingType.SPARK, context);
                throwable = submit(engineStrategy, builder).getSecond();
            }
        }
        // Holds the retry's outcome when a retry ran, and otherwise the first submit's outcome.
        if (throwable.isPresent()) {
            writeTxn.rollback();
            Throwable exception = throwable.get();
            throw new PolarsEngineWrapException(exception);
        } else {
            writeTxn.commit();
            checkIfBlockIdsChange();
        }
    }

    /**
     * 关联主表的依赖可能包括外部
     */
    private void checkTableMappingExist(EtlWriteContext context) {
        Map<String, String> tableViewMapping = context.getTableViewMapping();
        Map<String, String> tableSchemaMapping = context.getTableSchemaMapping();
        Set<String> sourceViewSet = context.getSourceViewSet();
        for (Map.Entry<String, String> entry : tableViewMapping.entrySet()) {
            String mappingTableName = entry.getKey();
            String viewName = entry.getValue();
            // A mapped table is checked only when its view is not one of the source views, its
            // name has the table prefix, and this table's name does not start with it.
            if (!sourceViewSet.contains(viewName) && mappingTableName.startsWith(Constants.TABLE_PREFIX) && !tableName.startsWith(mappingTableName)) {
                // Looks the table up in its mapped schema, or in the Spider schema when no schema
                // is mapped.
                if (!PolarsTableOperator.operator(Constants.TABLE_SPACE, tableSchemaMapping.getOrDefault(mappingTableName, Constants.SPIDER_SCHEMA)).isTableAvailable(mappingTableName)) {
                    throw new PolarsTableNotExistException(mappingTableName);
                }
            }
        }
    }

    /**
     * 将任务提交给底层引擎，并返回是否抛出异常的标识
     */
    private Pair<EngineRoutingType, Optional<Throwable>> submit(EngineStrategy engineStrategy, TableSavedInfo.Builder builder) throws Throwable {
        FineLoggerFactory.getLogger().info("[PolarsEtlWriter] table {} submit to {}", tableName, engineStrategy.getEngineType().name());
        DataFlowTaskConfig taskConfig = engineStrategy.getTaskConfig(loadDataLimit, taskMemoryLimit);
        // Building the task also parses the ETL into a relation tree, so parsing errors are thrown
        // from here rather than returned in the pair.
        Task task = createTask();
        // Recorded before submission so that cancel can target this task.
        this.taskId = task.getTaskName();
        WriteResultBI writeResult = this.polarsWriter.submit(task, taskConfig);
        if (writeResult.throwable.isPresent()) {
            // A failed write rolls the transaction back here, before the task info lookup.
            writeTxn.rollback();
        }
        // The memory peak lookup is best effort: any exception is logged as a warning, and the
        // result is still returned.
        try {
            Optional<TaskInfoBean> optional = SessionBIImpl.getInstance().getLastTaskInfoBean(task.getTaskName());
            optional.ifPresent(taskInfoBean -> {
                FineLoggerFactory.getLogger().info("currentTaskInfoBean:{}", taskInfoBean);
                builder.memPeak(optional.get().getMemPeak());
            });
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "getLastTaskInfoBean error");
        }
        // The pair gives the engine to use next and the failure, if any, for write to act on.
        return PolarsWriterTaskUtils.syncTaskWithEngineType(task.getTaskName(), tableName, writeResult);
    }

    private void checkIfBlockIdsChange() {
        // A separate transaction is used only to read the committed table and is rolled back,
        // since it writes nothing.
        TransactionBI query = PolarsSpace.create().begin(tableSpace);
        PolarsTableInfo newTableInfo = query.getLatestDetailTable(schema, tableName);
        if (TableCompareResult.blockIdsSame(oldBlockIds, newTableInfo.blockIds)) {
            // Has no effect unless initInfo set PART_SAME, so a table that could not be read
            // before the load is always reported as changed.
            tableCompareResult.compareAndSet(TableCompareResult.PART_SAME, TableCompareResult.DATA_SAME);
        }
        query.rollback();
    }

    /**
     * 获取关联关系
     */
    @SuppressWarnings("all")
    private RelationNode getOrConvertRelationNode(ParserContext context) {
        // The entity and operators run through the ETL executor with the Polars dialect to produce
        // one table query; an empty result throws IllegalArgumentException.
        ETLContext.Builder contextBuilder = new ETLContext.Builder(entity, operators)
                .setDialect(DirectDialectUtils.getPolarsDialect());

        Table polarsTable = ETLExecutorManager.INSTANCE.createEtlExecutor(contextBuilder.build()).process().orElseThrow(IllegalArgumentException::new);
        // The query is optimized with its original names kept, then parsed into a relation tree
        // under the given parser context.
        polarsTable = QueryOptimizeUtils.optimizeSqlWithOriginalName(polarsTable, false);

        return new BaseCriteriaParser().parse(polarsTable, context);
    }

    public boolean hasDropRow(String tableName) {
        try {
            // Looks up the table given as the argument, which may differ from this writer's table,
            // through the current write transaction.
            PolarsTableInfo polarsTableInfo = writeTxn.getLatestDetailTable(schema, tableName);
            for (PolarsTableInfo.ColumnCategoryType type : polarsTableInfo.getColumnCategoryTypes()) {
                if (type == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            // Any error in the lookup is logged and treated as having no drop-row column.
            FineLoggerFactory.getLogger().warn("hasDropRow error {}", e.getMessage());
            return false;
        }
    }

    public boolean isJoinCacheValid(DSJoinEntity entity) {
        return PolarsJoinCacheValidator.valid(entity);
    }

    private Task createTask() {
        ParserContext parserContext = ParserContext.create();
        parserContext.setRecordProcedure(true);
        // When the system config disallows N2N joins in Polars updates, the parser is told to
        // reject them.
        if (!updatePolarsN2NAllow) {
            parserContext.setN2nAllow(N2NJoin.DISALLOW);
        }
        RelationNode relationNode = getOrConvertRelationNode(parserContext);
        BlockMeta blockMeta = getBlockMeta(relationNode);
        // A query with no columns is replaced by a task that writes an empty placeholder table, so
        // the load still commits a table.
        if (blockMeta.size() == 0) {
            return emptyTask(tableName);
        }
        // Block meta is read again because array columns become string columns in the projection;
        // for example, an array column b becomes a string column b.
        relationNode = transArrayField(relationNode, blockMeta);
        blockMeta = getBlockMeta(relationNode);

        return polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, blockMeta, relationNode, Destination.Type.WRITE);
    }

    private BlockMeta getBlockMeta(RelationNode relationNode) {
        Optional<BlockMeta> blockMeta = BlockMetaHelper.explainPhysicalBlockMeta(Constants.TABLE_SPACE, relationNode);
        // A tree that cannot be explained is logged in full before the load fails with
        // DSLoadException.
        if (!blockMeta.isPresent()) {
            FineLoggerFactory.getLogger().info("error explainPhysicalBlockMeta RelationNode {} ", new RelationNodePrinter().print(relationNode));
            throw new DSLoadException("explainBlockMeta failed ");
        }
        return blockMeta.get();
    }

    private RelationNode transArrayField(RelationNode relationNode, BlockMeta blockMetas) {
        RelationBuilder relationBuilder = RelationBuilder.create();
        relationBuilder.scan(relationNode);
        List<RowExpression> list = new ArrayList<>();
        // When no column is an array, the input tree is returned unchanged and the builder is
        // discarded.
        if (blockMetas.stream().noneMatch(meta -> meta.getFieldType().getDataType().isArray())) {
            return relationNode;
        }
        // Every column is projected under its own name, in its original order. For columns a of
        // type int and b of type array, the result is a as a and spidercastarray2string(b, 0) as
        // b.
        for (int i = 0; i < blockMetas.size(); i++) {
            if (blockMetas.getFieldType(i).getDataType().isArray()) {
                // 数组类型字段转换为字符串
                list.add(relationBuilder.alias(relationBuilder.formula("spidercastarray2string($0$, 0)", ImmutableMap.of("$0$", blockMetas.getName(i))), blockMetas.getName(i)));
            } else {
                list.add(relationBuilder.alias(relationBuilder.field(blockMetas.getName(i)), blockMetas.getName(i)));
            }
        }
        relationNode = relationBuilder.project(list).build();
        FineLoggerFactory.getLogger().info("[PolarsEtlWriter] transArray relationNode \n {}", RelationNodePrinter.explain(relationNode, Constants.RELATIONNODE_LIMIT));
        return relationNode;
    }

    private Task emptyTask(String tableName) {
        // The scan reads an iterator with no rows over a single placeholder column, matching the
        // empty block meta for this table.
        return polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, BlockMetaHelper.emptyBlockMeta(tableName), RelationBuilder.create().scan(
                new StreamDataSource(tableName, emptyTableIterator(tableName))).build(), Destination.Type.WRITE);
    }

    private BlockIteratorHandler emptyTableIterator(String tableName) {
        return new RowIterator2BlockIterator(Collections.singletonList(new SimpleField(BlockMetaHelper.emptyColName(tableName), BlockMetaHelper.convert(BlockMetaHelper.emptyColDataType().getDataType()))), new EmptyRowIterator());
    }

    public void cancel() {
        // Before any submit, cancel only rolls back; otherwise the engine task is cancelled first.
        // The current write transaction is rolled back in both cases.
        if (null == taskId) {
            FineLoggerFactory.getLogger().info("cancel task but not submit");
        } else {
            PolarsExperimentExtends.create().cancelTask(taskId, tableSpace, "BI called cancel");
        }
        FineLoggerFactory.getLogger().info("cancel compute task {} ", taskId);
        writeTxn.rollback();
    }

    public long getTxnId() {
        // Id of the current write transaction, which changes when a retry replaces it.
        return writeTxn.getTxnId();
    }
}
