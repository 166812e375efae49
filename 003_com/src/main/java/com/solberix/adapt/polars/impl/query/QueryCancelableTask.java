package com.solberix.adapt.polars.impl.query;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.impl.AbstractCancelableTask;
import com.solberix.adapt.polars.impl.result.BlockQueryResult;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.utils.CloseUtils;
import com.fr.log.FineLoggerFactory;

import java.util.function.Consumer;

/**
 * A query already submitted to the engine. execute hands its pipeline out as a result; cancel
 * cancels the engine task and closes the pipeline.
 */
public class QueryCancelableTask extends AbstractCancelableTask implements CancelableTask {
    private final String tableSpace;
    private final DataPipeline pipeline;
    private final TransactionBI txn;
    private final Consumer<TransactionBI> finalAction;
    private final BlockMeta blockMeta;
    private final int limit;
    private boolean executed = false;

    /**
     * @param blockMeta the result's block meta, or null to take it from the pipeline
     * @param limit     the most rows read into a data model; -1 reads all
     */
    public QueryCancelableTask(String tableSpace, DataPipeline pipeline, TransactionBI txn, Consumer<TransactionBI> finalAction,
                               BlockMeta blockMeta, String taskId, int limit) {
        this.tableSpace = tableSpace;
        this.pipeline = pipeline;
        this.txn = txn;
        this.finalAction = finalAction;
        this.blockMeta = blockMeta;
        this.taskId = taskId;
        this.limit = limit;
    }

    /**
     * A pipeline not yet handed out by execute is closed here and its transaction rolled back;
     * one already handed out is closed by whoever reads it.
     */
    @Override
    public synchronized void cancel() {
        if (isCancelled()) {
            return;
        }
        setCancelled();
        FineLoggerFactory.getLogger().info("cancel query task {} ", taskId);
        PolarsExperimentExtends.create().cancelTask(taskId, tableSpace, "BI called cancel");
        pipeline.consumeCancel("BI called cancel");
        if (!executed) {
            CloseUtils.closeSafety(pipeline);
            txn.rollback();
        }
    }

    @Override
    public synchronized QueryResult execute() {
        executed = true;
        setFinish();
        return new BlockQueryResult(pipeline, txn, finalAction, blockMeta, taskId, limit);
    }
}
