/*
 * Runs relational or SQL queries against one table space inside a shared transaction and wraps
 * each running pipeline in a cancelable task. Every public query method ends in one of two
 * workers: the private cancelableQuery for relation trees, or cancelableSqlQuery for SQL. Both
 * open the transaction lazily, build a unique task id from the query name, start the pipeline, and
 * pass the pipeline, transaction, final action and block metadata to a QueryCancelableTask. On any
 * failure they roll back the transaction, close the pipeline and hand the error to a
 * caller-supplied handler.
 */
package com.solberix.adapt.polars.impl;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.solberix.adapt.exception.PolarsEngineExceptionHandlerManager;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsCancelableQuery;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.impl.query.EmptyQueryTask;
import com.solberix.adapt.polars.impl.query.QueryCancelableTask;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.utils.CloseUtils;
import com.fr.log.FineLoggerFactory;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Consumer;

public class PolarsCancelableQueryImpl implements PolarsCancelableQuery {
    private final String tableSpace;
    private final QueryTaskConfig queryTaskConfig;
    private final Consumer<TransactionBI> finalAction;
    private final BlockMetaFunction blockMetaFunction;
    /**
     * Shared by every query this instance runs. It is volatile so that the value set under
     * initTxn's lock is visible to unsynchronized readers. It stays null until the first query
     * unless a constructor supplies it.
     */
    private volatile TransactionBI txn;

    public PolarsCancelableQueryImpl(String tableSpace) {
        this.tableSpace = tableSpace;
        // The default config caps task memory at the core-task limit. The final action commits the
        // transaction, and block metadata comes from explaining the relation with a no-op
        // callback.
        this.queryTaskConfig = new QueryTaskConfig.Builder().setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
        this.finalAction = TransactionBI::commit;
        this.blockMetaFunction = (txn, relationNode) -> BlockMetaHelper.explainBlockMeta(txn, "explainMeta", relationNode, transactionBI -> {
        });
    }

    public PolarsCancelableQueryImpl(String tableSpace, QueryTaskConfig queryTaskConfig, BlockMetaFunction blockMetaFunction) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = queryTaskConfig;
        this.finalAction = TransactionBI::commit;
        this.blockMetaFunction = blockMetaFunction;
    }

    public PolarsCancelableQueryImpl(String tableSpace, QueryTaskConfig queryTaskConfig) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = queryTaskConfig;
        this.finalAction = TransactionBI::commit;
        this.blockMetaFunction = (txn, relationNode) -> BlockMetaHelper.explainBlockMeta(txn, "explainMeta", relationNode, transactionBI -> {
        });
    }

    /**
     * Takes a transaction that is already open, so initTxn will not begin a new one, and accepts a
     * custom final action in place of commit.
     */
    public PolarsCancelableQueryImpl(String tableSpace, QueryTaskConfig queryTaskConfig, TransactionBI transaction, Consumer<TransactionBI> finalAction) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = queryTaskConfig;
        this.txn = transaction;
        this.finalAction = finalAction;
        this.blockMetaFunction = (txn, relationNode) -> BlockMetaHelper.explainBlockMeta(txn, "explainMeta", relationNode, transactionBI -> {
        });
    }

    public PolarsCancelableQueryImpl(String tableSpace, QueryTaskConfig queryTaskConfig, TransactionBI transaction, Consumer<TransactionBI> finalAction, BlockMetaFunction blockMetaFunction) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = queryTaskConfig;
        this.txn = transaction;
        this.finalAction = finalAction;
        this.blockMetaFunction = blockMetaFunction;
    }

    @Override
    public CancelableTask cancelableQuery(String queryName, RelationNode relation, int limit) {
        return cancelableQuery(queryName, relation, limit, QueryContext.create());
    }

    @Override
    public CancelableTask<QueryResult> cancelableQuery(String queryName, RelationNode relation, int limit, QueryContext queryContext) {
        // The default handler logs the error and then throws whatever the exception manager maps
        // it to. With this overload a failure therefore surfaces as an exception rather than as an
        // EmptyQueryTask.
        return cancelableQuery(queryName, relation, limit, errorResult -> {
            FineLoggerFactory.getLogger().error(errorResult.getMessage(), errorResult);
            throw PolarsEngineExceptionHandlerManager.INSTANCE.handle(errorResult);
        }, true, queryContext);
    }

    @Override
    public CancelableTask cancelableQuery(String queryName, RelationNode relation, int limit, boolean useOuterBlockMeta) {
        return cancelableQuery(queryName, relation, limit, errorResult -> {
            FineLoggerFactory.getLogger().error(errorResult.getMessage(), errorResult);
            throw PolarsEngineExceptionHandlerManager.INSTANCE.handle(errorResult);
        }, useOuterBlockMeta, QueryContext.create());
    }

    /**
     * Synchronized so that concurrent first queries begin only one transaction; later calls reuse
     * it.
     */
    private synchronized void initTxn() {
        if (txn == null) {
            txn = PolarsSpace.create().begin(tableSpace);
        }
    }

    @Override
    public CancelableTask cancelableQuery(String queryName, RelationNode relation, int limit, Consumer<Throwable> whatToIfError) {
        return cancelableQuery(queryName, relation, limit, whatToIfError, true, QueryContext.create());
    }

    private CancelableTask cancelableQuery(String queryName, RelationNode relation, int limit, Consumer<Throwable> whatToIfError, boolean useOuterBlockMeta, QueryContext queryContext) {
        // An empty relation returns an EmptyQueryTask without opening a transaction or generating
        // a task id.
        if (RelationBuilderHelper.isEmptyQuery(relation)) {
            return new EmptyQueryTask();
        }
        initTxn();
        String taskId = PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(queryName);
        QueryTask queryTask = TaskBuilder.buildQueryTask(taskId, relation);
        DataPipeline pipeline = null;

        try {
            pipeline = txn.query(queryTask, queryTaskConfig, queryContext).dataPipeline;
            // Block metadata is always computed, even when useOuterBlockMeta is false and the
            // result is dropped.
            Optional<BlockMeta> blockMetaOptional = blockMetaFunction.getBlockMeta(txn, relation);
            // If useOuterBlockMeta is true and the optional is empty, get() throws and the catch
            // block below runs.
            return new QueryCancelableTask(tableSpace, pipeline, txn, finalAction, useOuterBlockMeta ? blockMetaOptional.get() : null, taskId, limit);
        } catch (Throwable e) {
            errorClose(pipeline);
            whatToIfError.accept(e);
            return new EmptyQueryTask();
        }
    }

    @Override
    public CancelableTask cancelableSqlQuery(String queryName, String sql, Consumer<Throwable> whatToIfError) {
        initTxn();
        String taskId = PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(queryName);
        DataPipeline pipeline = null;

        try {
            pipeline = txn.executeSql(sql, taskId).dataPipeline;
            // SQL tasks take block metadata from the pipeline itself, fall back to metadata with
            // zero variables, and pass -1 as the limit.
            return new QueryCancelableTask(tableSpace, pipeline, txn, finalAction, pipeline.getBlockMeta().isPresent() ? pipeline.getBlockMeta().get() : BlockMeta.create(new Variable[0]), taskId, -1);
        } catch (Throwable e) {
            errorClose(pipeline);
            whatToIfError.accept(e);
            return new EmptyQueryTask();
        }
    }

    /**
     * Rolls back the whole shared transaction, not just the failed query, and then closes the
     * pipeline. The pipeline may still be null if the query call itself failed.
     */
    private void errorClose(Closeable dataPipeline) {
        if (txn != null) {
            txn.rollback();
        }
        CloseUtils.closeSafety(dataPipeline);
    }

    /**
     * Strategy for deriving block metadata from the transaction and relation. Constructors that
     * take none use BlockMetaHelper.explainBlockMeta.
     */
    public interface BlockMetaFunction {
        Optional<BlockMeta> getBlockMeta(TransactionBI txn, RelationNode relationNode);
    }
}
