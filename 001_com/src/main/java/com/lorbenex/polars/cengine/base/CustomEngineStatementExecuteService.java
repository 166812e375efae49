/*
 * Runs custom statements as a standalone engine: execute casts the statement, a router dispatches
 * it by type, and a block-based statement has its job and every stage driven to running before the
 * chain's output is wrapped in a result. The returned result owns the context plus two closing
 * actions, one that prints the context's metrics and one that finishes the stages and ends the
 * job. The job is therefore ended when the result's data is closed, or earlier if starting it
 * fails. Any failure, a failed cast included, becomes an error result instead of an exception.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cengine.BlocksBasedProcessorChain;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.mem2.ResourcePlateHelper;
import com.lorbenex.polars.metric.MetricOuts;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatementResults;
import com.lorbenex.polars.model.TxnContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a custom engine that acts as a stand alone engine.
 */
public class CustomEngineStatementExecuteService extends BaseCloseable implements StatementExecuteService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomEngineStatementExecuteService.class);

    private final Router router;

    public CustomEngineStatementExecuteService(DBManagerService manager) {
        this.router = new Router(manager);
    }

    @Override
    protected void start0() {
    }

    /**
     * Catching Throwable means a statement that is not a CustomExecuteStatement (a
     * ClassCastException) or any routing failure is returned as an error result bound to the
     * transaction instead of being thrown.
     */
    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        try {
            return router.route((CustomExecuteStatement) statement, context, txnContext);
        } catch (Throwable e) {
            return StatementResults.createErrorResult(txnContext, e);
        }
    }

    public static class Router {
        private final DBManagerService manager;

        public Router(DBManagerService manager) {
            this.manager = manager;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private StatementResult route(CustomExecuteStatement statement, StatementContext context, TxnContext txnContext) throws Exception {
            // Only block-based statements are routed; any other subtype ends in
            // UnsupportedOperationException, which execute turns into an error result.
            if (statement instanceof BlockBasedExecuteStatement) {
                return dealBlockBased((BlockBasedExecuteStatement) statement, context, txnContext);
            }
            throw new UnsupportedOperationException("statement:" + statement.getClass());
        }

        private StatementResult dealBlockBased(BlockBasedExecuteStatement statement, StatementContext context, TxnContext txnContext) throws Exception {
            // The job is activated on the default task pool before any stage is applied or
            // started.
            Job task = ResourcePlateHelper.active(statement.getTask(), this.manager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager().getDefaultPool());

            ExecutionConfiguration configuration = statement.getConfiguration();

            // This stage becomes the context's stage, and the stage metric built from it is what
            // the context records into.
            Stage stage = task.apply();

            BlocksBasedProcessorChain chain = statement.getChain();
            BlocksProvider blocks = statement.getBlocks();

            // Every stage is moved to running before the job itself; if a stage cannot advance,
            // the job is ended here before the exception propagates, since no result will exist to
            // end it later.
            try {
                for (Stage value : task.getStageMap().values()) {
                    fastForwardToRun(value);
                }
            } catch (RuntimeException e) {
                task.endTask();
                throw e;
            }
            // If the job's own transitions fail, fastForwardToRun ends the job and rethrows.
            fastForwardToRun(task);

            // Memory is tracked under the job's name with the configured maximum and resource
            // name, in the statement's table space, whose result cache is handed to the context as
            // well.
            Context ctx = new CustomExecuteContext(stage,
                    manager.getTableSpace(statement.getTableSpace()).getMemTrackingManager().apply(task.getName(), configuration.getMaxMem(), configuration.getResourceName()),
                    manager.getTableSpace(statement.getTableSpace()).getResultCacheManager()
            );


            // The chain's output is requested now, but the two lambdas only run when the returned
            // data is closed; they are registered ahead of the context.
            return new CustomEngineStatementResult(new SimpleCustomData(
                    chain.getOutPut(ctx, blocks), ctx, chain, () -> {
                // Metrics are rendered into memory, decoded as UTF-8 and appended to the shared
                // metric output; an IOException is logged, not thrown, so it never reaches the
                // caller.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    ctx.getMetricManager().out(stream);
                    MetricOuts.getMetricOut().append(new String(stream.toByteArray(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LOGGER.error("print task:" + task.getName() + " metric got error", e);
                }
            }, () -> {
                try {
                    // An already terminated job skips finishing its stages, but the finally block
                    // still calls endTask, because finally also runs on return.
                    if (task.isTerminated()) {
                        return;
                    }
                    // A failed finish throws, which stops the remaining stages and skips
                    // collateTerminalState, though endTask in the finally block still runs.
                    task.getStageMap().values().forEach(eachStage -> handleTaskStatusTrans(eachStage, eachStage.finish()));
                    task.collateTerminalState();
                } finally {
                    handleTaskStatusTrans(task, task.endTask());
                }
            }), txnContext.transactionId);
        }
    }

    /**
     * fast forward the status from created to running.
     * @param value task
     */
    private static void fastForwardToRun(Task value) {
        try {

            // Order matters: queued, waiting for resources, planning, started, then running; each
            // step is checked and the first failure stops the rest.
            handleTaskStatusTrans(value, value.startQueue());
            handleTaskStatusTrans(value, value.waitResource());
            handleTaskStatusTrans(value, value.startPlan());
            handleTaskStatusTrans(value, value.start());
            handleTaskStatusTrans(value, value.run());

        } catch (IllegalStateException e) {
            // Ends this task before rethrowing so a half-started task is closed out.
            value.endTask();
            throw e;
        }
    }

    /**
     * Success returns quietly; an expected break marks the task for its expected terminal state
     * and throws a cancel message; any other failure throws a message built from the task and the
     * transition info.
     */
    private static void handleTaskStatusTrans(Task task, TaskStatusTransInfo taskStatusTransInfo) {
        if (taskStatusTransInfo.isOk()) {
            return;
        }
        if (taskStatusTransInfo.isExpectBreak()) {
            task.switchExpectTerminalState();
            throw new IllegalStateException(TaskTool.cancelInfo(task));
        }
        throw new IllegalStateException(TaskTool.errorInfo(task, taskStatusTransInfo));
    }
}
