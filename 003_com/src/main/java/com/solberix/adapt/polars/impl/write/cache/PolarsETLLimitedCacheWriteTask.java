/*
 * Runs a cache-building ETL task that writes a row-limited result into a cache table within its
 * own transaction. The source is either a list of ETL operators, parsed lazily into a relation
 * node, or a ready relation node, and both paths get a limit of the configured result size.
 * execute does not write by itself: it returns an async CacheEventResult whose supplier is write,
 * so the task is built and submitted only when that result's syncWait runs. write commits on
 * success and rolls back on failure. cancel asks the engine to stop a submitted task and rolls
 * back the transaction.
 */
package com.solberix.adapt.polars.impl.write.cache;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.exception.PolarsEngineExceptionHandlerManager;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.api.TableParser;
import com.solberix.adapt.parser.impl.BaseCriteriaParser;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.parser.impl.ETLContextParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.impl.AbstractCancelableTask;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.PolarsWriter;
import com.solberix.adapt.polars.impl.write.iterator.EmptyRowIterator;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.DSLoadException;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.operator.ETLLimitOperator;
import com.solberix.utils.DirectDialectUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class PolarsETLLimitedCacheWriteTask extends AbstractCancelableTask {

    private final String tableName;
    protected String tableSpace;

    protected TransactionBI writeTxn;
    protected PolarsWriter polarsWriter;
    protected boolean emptyTable = false;
    private List<ETLOperator> operators = new ArrayList<>();
    private RelationNode root;
    private final BlockNodeMeta blockCacheMeta;
    /**
     * The row cap is read from client configuration once per instance. Both appendLimit variants
     * use it, and so does the parser as its post limit.
     */
    private final int resultLimit = ClientConfig.INSTANCE.getInt(ClientPropertyKey.ETL_CACHE_RESULT_LIMIT);
    private TableParser<ETLContext, ParserContext, RelationNode> tableParser = new ETLContextParser(new BaseCriteriaParser());
    private final long taskCreateTime = System.currentTimeMillis();
    /**
     * Stored in milliseconds; the constructors take seconds, so 30 becomes 30000.
     */
    private final long timeOut;


    public PolarsETLLimitedCacheWriteTask(List<ETLOperator> operators, BlockNodeMeta blockCacheMeta, long timeOut) {
        this.blockCacheMeta = blockCacheMeta;
        // tableSpace must be set before getTransaction, which begins the transaction in that
        // space. writeTxn must be set before the writer that uses it.
        this.tableSpace = blockCacheMeta.getCacheSpace();
        this.writeTxn = getTransaction();
        this.polarsWriter = new PolarsWriter(writeTxn, tableSpace, blockCacheMeta.getCacheSchema());
        this.operators = appendLimit(operators);
        this.tableName = blockCacheMeta.getBlockName();
        this.timeOut = timeOut * 1000L;
    }

    public PolarsETLLimitedCacheWriteTask(RelationNode root, BlockNodeMeta blockCacheMeta, long timeOut) {
        this.blockCacheMeta = blockCacheMeta;
        this.tableSpace = blockCacheMeta.getCacheSpace();
        this.writeTxn = getTransaction();
        this.polarsWriter = new PolarsWriter(writeTxn, tableSpace, blockCacheMeta.getCacheSchema());
        this.tableName = blockCacheMeta.getBlockName();
        // The given node is wrapped rather than parsed, so root is non-null and
        // getOrConvertRelationNode returns it directly.
        this.root = appendLimit(root);
        this.timeOut = timeOut * 1000L;
    }

    /**
     * The transaction and writer keep the space given at construction. Only later reads of this
     * field, such as parsing, block-meta explain and cancel, see the new value.
     */
    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    private TransactionBI getTransaction() {
        return PolarsSpace.create().begin(tableSpace);
    }

    protected CacheEventResult write() {
        try {
            Task task = createTask();
            this.taskId= task.getTaskName();
            // taskId is recorded before submitting so that cancel can reach the engine task. The
            // config caps memory and uses the timeout in milliseconds.
            WriteResultBI writeResult = polarsWriter.submit(task, PolarsLoadUtils.biCacheTaskDefaultConfig(Constants.POLARS_RESOURCE_LIMIT.POLARS_CACHE_TASK_MEM_CAP, timeOut));
            if (!writeResult.throwable.isPresent()) {
                writeTxn.commit();
                FineLoggerFactory.getLogger().info("finish cache write task {} ", taskId);
                // Dictionary generation runs only after commit; if it fails, the failure is logged
                // and the result still counts as a success.
                try {
                    PolarsLoadUtils.generateDic(PolarsTableOperator.cacheOperator(blockCacheMeta.getCacheSpace(), blockCacheMeta.getCacheSchema()),
                            tableName, Optional.empty());
                } catch (Throwable dicError) {
                    FineLoggerFactory.getLogger().warn("cache {} dictionary generation failed {}", tableName, dicError.getMessage());
                }
                return CacheEventResult.createSuccess(taskId, blockCacheMeta);
            } else {
                writeTxn.rollback();
                final Throwable throwable = writeResult.throwable.get();
                FineLoggerFactory.getLogger().warn("cache task {} failed {}", task.getTaskName(), throwable.getMessage());
                return CacheEventResult.createFailed(taskId, blockCacheMeta, dealWithException(throwable));
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn("cache {} persist failed {}", tableName, e.getMessage());
            writeTxn.rollback();
            return CacheEventResult.createFailed(taskId, blockCacheMeta, dealWithException(e));
        }
    }

    /**
     * Wraps the throwable mapped by the engine exception handler in a present Optional for the
     * failed result.
     */
    private Optional<Throwable> dealWithException(Throwable e) {
        return Optional.of(PolarsEngineExceptionHandlerManager.INSTANCE.handle(e));
    }


    /**
     * Copies the list so the caller's operators are left untouched, then adds the limit operator
     * at the end, after the caller's operators.
     */
    private List<ETLOperator> appendLimit(List<ETLOperator> operators) {
        List<ETLOperator> newOperators = new ArrayList<>(operators);
        newOperators.add(new ETLLimitOperator("limit", BaseRestrictions.limit(resultLimit)));
        return newOperators;
    }

    /**
     * Scans the given node with offset 0 and length resultLimit; for example, a limit of 1000
     * keeps at most rows 0 to 999.
     */
    private RelationNode appendLimit(RelationNode relationNode) {
        RelationBuilder scan = RelationBuilder.create().scan(relationNode);
        scan.limit(0, resultLimit);
        return scan.build();
    }

    @Override
    public void cancel() {
        // A null taskId means write has not created the task yet, so there is nothing to cancel in
        // the engine. Either way, the transaction is rolled back and the task is marked cancelled.
        if (taskId == null) {
            FineLoggerFactory.getLogger().debug("cancel task but not submit");
        } else {
            PolarsExperimentExtends.create().cancelTask(taskId, tableSpace, "BI called cancel");
        }
        FineLoggerFactory.getLogger().info("cancel cache task {} ", taskId);
        writeTxn.rollback();
        setCancelled();
    }

    /**
     * Parses the operators once, using the table space, cache schema and result limit, and caches
     * the node in root for later calls.
     */
    private RelationNode getOrConvertRelationNode() {
        if (root == null) {
            ETLContext.Builder contextBuilder = new ETLContext.Builder(operators)
                    .setDialect(DirectDialectUtils.getPolarsDialect());
            final ParserContext parserContext = ParserContext.create().setTableSpace(tableSpace)
                    .setCacheSchema(blockCacheMeta.getCacheSchema())
                    .setPostLimit(resultLimit);
            root = tableParser.parse(contextBuilder.build(), parserContext);
        }
        return root;
    }

    private Task createTask() {
        final RelationNode relationNode = getOrConvertRelationNode();
        Optional<BlockMeta> blockMeta = BlockMetaHelper.explainPhysicalBlockMeta(tableSpace, relationNode);
        // A missing block meta throws, and write turns that into a failed result.
        if (!blockMeta.isPresent()) {
            throw new DSLoadException("explainBlockMeta failed ");
        }
        // A block meta with zero columns is replaced by a single placeholder column with no rows,
        // so a cache table is still written.
        if (blockMeta.get().size() == 0) {
            return emptyTask(tableName);
        }
        return polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, blockMeta.get(), relationNode, Destination.Type.WRITE);
    }

    private Task emptyTask(String tableName) {
        return polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, BlockMetaHelper.emptyBlockMeta(tableName),
                RelationBuilder.create().scan(new StreamDataSource(tableName, emptyTableIterator(tableName))).build(), Destination.Type.WRITE);
    }


    @Override
    public CacheEventResult execute() {
        if (!isCancelled()) {
            return CacheEventResult.createAsync(taskId, blockCacheMeta, this::write);
        }
        return CacheEventResult.createCancel(taskId, blockCacheMeta);
    }

    @Override
    public boolean isFinished() {
        if (isCancelled()) {
            return true;
        }
        boolean finish = writeTxn.isFinish();
        if (finish) {
            setFinish();
        }
        return finish;
    }

    private BlockIteratorHandler emptyTableIterator(String tableName) {
        // Also flags the task as an empty table. The single field uses the placeholder column name
        // and type from BlockMetaHelper.
        this.emptyTable = true;
        return new RowIterator2BlockIterator(Collections.singletonList(new SimpleField(BlockMetaHelper.emptyColName(tableName),
                BlockMetaHelper.convert(BlockMetaHelper.emptyColDataType().getDataType()))), new EmptyRowIterator());
    }
}
