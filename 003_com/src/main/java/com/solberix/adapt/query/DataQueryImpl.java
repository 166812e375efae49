/*
 * Runs queries on one table space inside a single transaction that begins lazily on the first
 * non-empty query. Each query is wrapped in a cancelable task from PolarsCancelableQuery, which is
 * given the table space, config, transaction and final action. Errors reported to that task are
 * logged and then rethrown through the engine exception handler. Empty relation nodes return empty
 * models without touching the transaction.
 */
package com.solberix.adapt.query;

import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.exception.PolarsEngineExceptionHandlerManager;
import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.model.FakeMetaStreamDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsCancelableQuery;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 通过本接口可以获取{@link QueryResult}，
 * 未传入{@link TransactionBI}时在首次查询时开启事务
 */
public class DataQueryImpl implements DataQuery {
    private final String tableSpace;
    private final QueryTaskConfig queryTaskConfig;
    private final Consumer<TransactionBI> finalAction;
    /**
     * Set lazily by initTxn. Once it is non-null, every later query on this instance reuses it.
     */
    private volatile TransactionBI txn;

    /**
     * 默认情况下事务使用commit
     */
    public DataQueryImpl(String tableSpace) {
        this.tableSpace = tableSpace;
        // This matches the fallback branch of QueryConfigFactory, with only the core memory cap
        // set.
        this.queryTaskConfig = new QueryTaskConfig.Builder().setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
        // Commit is the default final action handed to each cancelable query. When it runs is
        // decided by PolarsCancelableQuery.
        this.finalAction = TransactionBI::commit;
    }

    public DataQueryImpl(String tableSpace, QueryTaskConfig queryTaskConfig) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = queryTaskConfig;
        this.finalAction = TransactionBI::commit;
    }

    public DataQueryImpl(String tableSpace, TransactionBI txn, Consumer<TransactionBI> finalAction) {
        this.tableSpace = tableSpace;
        this.queryTaskConfig = new QueryTaskConfig.Builder().setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
        // A non-null txn here means initTxn never begins another one. A null txn falls back to the
        // lazy begin.
        this.txn = txn;
        this.finalAction = finalAction;
    }


    @Override
    public Optional<MetaDataModel> taskQuery(String queryName, RelationNode relationNode, int maxRecordCount) {
        // The empty check comes before initTxn, so an empty query never begins a transaction.
        if (RelationBuilderHelper.isEmptyQuery(relationNode)) {
            return Optional.of(EmptyMetaDataModel.create());
        }
        initTxn();
        return getCancellableResult(queryName, relationNode, maxRecordCount).dataModel();
    }

    @Override
    public Optional<MetaStreamDataModel> streamTaskQuery(String queryName, RelationNode relationNode) {
        if (RelationBuilderHelper.isEmptyQuery(relationNode)) {
            return Optional.of(FakeMetaStreamDataModel.create(EmptyMetaDataModel.create()));
        }
        initTxn();
        // Streaming passes -1 where taskQuery passes the caller's row cap.
        return getCancellableResult(queryName, relationNode, -1).streamDataModel();
    }


    @Override
    public Optional<MetaDataModel> sqlQuery(String queryName, String sql) {
        // Unlike the task queries, SQL has no empty-input shortcut, so every call makes sure a
        // transaction exists.
        initTxn();
        CancelableTask<QueryResult> cancelableTask = PolarsCancelableQuery.getInstance(tableSpace, queryTaskConfig, txn, finalAction).cancelableSqlQuery(queryName, sql, errorResult -> {
            FineLoggerFactory.getLogger().error(errorResult, errorResult.getMessage());
            // The error is logged before the throw, so the original is recorded even if the
            // handler converts it into another exception.
            throw PolarsEngineExceptionHandlerManager.INSTANCE.handle(errorResult);
        });
        return cancelableTask.execute().dataModel();
    }

    /**
     * The null check sits under the lock so that concurrent first queries begin only one
     * transaction. volatile makes the assigned txn visible to threads that later read it without
     * the lock.
     */
    private synchronized void initTxn() {
        if (this.txn == null) {
            this.txn = PolarsSpace.create().begin(tableSpace);
        }
    }

    /**
     * Reads txn without its own check, so callers must run initTxn first, as both task queries do.
     */
    protected QueryResult getCancellableResult(String queryName, RelationNode task, int maxRecordCount) {
        CancelableTask<QueryResult> cancelableTask = PolarsCancelableQuery
                .getInstance(tableSpace, queryTaskConfig, txn, finalAction)
                .cancelableQuery(queryName, task, maxRecordCount, errorResult -> {
                    FineLoggerFactory.getLogger().error(errorResult, errorResult.getMessage());
                    throw PolarsEngineExceptionHandlerManager.INSTANCE.handle(errorResult);
                });
        return cancelableTask.execute();
    }

}
