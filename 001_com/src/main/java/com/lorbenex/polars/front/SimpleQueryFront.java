/*
 * Runs query statements in one of two ways, chosen by the query's safe-task flag. Each query first
 * passes through the aspect points. Safe tasks go to the task scheduler, and the calling thread
 * waits on the returned future. Other tasks are converted by the backend and run through the
 * program manager on the calling path. Both paths first bind the query task to the task pool
 * manager's default pool.
 */
package com.lorbenex.polars.front;

import brave.Tracing;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.StatementExecuteModule;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.BlockIteratorResult;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutionContext;
import com.lorbenex.polars.execution.QueryExecutionTask;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.execution.aspect.ExecutionAspectPoints;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.execution.task.program.TaskProgramManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.io.SimpleContext;
import com.lorbenex.polars.mem2.ResourcePlateHelper;
import com.lorbenex.polars.metric.JobOperatorMetric;
import com.lorbenex.polars.metric.JobOperatorMetricFactory;
import com.lorbenex.polars.model.QueryStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 简单查询前端
public class SimpleQueryFront implements StatementExecuteModule {
    // inner 的 ResultBatch 是否需要有缓存
    public static final String CACHE_INNER_RESULT = "cache_inner_result";

    /**
     * Shared by every instance; the interrupt and failure paths both write to it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleQueryFront.class);

    // query backend
    protected final QueryBackend backend;

    // program manager
    protected final TaskProgramManager taskProgramManager;

    // probe
    protected final Probe probe;

    // manager
    protected final DBManagerService dbManager;

    // scheduler
    protected final ExecutionTaskScheduler scheduler;

    // aspect points
    protected final ExecutionAspectPoints aspectPoints;

    /**
     * Supplies the default pool that each query task is bound to before it runs.
     */
    private final TaskPoolManager taskPoolManager;


    /**
     * All collaborators come from the given manager, so it must be fully set up before this front
     * is constructed.
     */
    public SimpleQueryFront(DBManagerService dbManager) {
        this.dbManager = dbManager;
        this.taskPoolManager = dbManager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager();
        this.probe = new Probe(dbManager);
        this.backend = new QueryBackend(dbManager);
        this.taskProgramManager = dbManager.getPolarsCenter().getCommonServiceManager().getTaskProgramManager();
        this.scheduler = dbManager.getScheduler();
        this.aspectPoints = dbManager.getAspectManager().getExecutionAspectPoints();
    }

    // generate task name from transaction id and description
    protected String taskName(String des, long id) {
        // With des "scan" and id 42 the result is "txn_42_task_scan".
        return "txn_" + id + "_task_" + des;
    }

    // execute statement internal
    @Override
    public StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext, long timeoutMillisecond) {
        // The statement must be a QueryStatement, or the cast fails; the probe transaction is
        // built from its table space and the transaction id, and that id is also carried in the
        // result.
        return new QueryStatementResult(txnContext.transactionId, submitQuery((QueryStatement) statement, context, probe.create(statement.getTableSpace(), txnContext.transactionId)));
    }

    /**
     * query job.
     */
    public TaskExecutorResult submitQuery(QueryStatement query, StatementContext context, ProbeTransaction targetTxn) {
        // The aspect points may return a different query object, and only that returned query is
        // used from here on.
        query = aspectPoints.queryModule(query);

        // The space name given to the later steps is fixed text, not a real space.
        return queryInSpace(query, context, "no more detail", targetTxn);
    }

    // query in space
    protected TaskExecutorResult queryInSpace(QueryStatement query, StatementContext context, String spaceName, ProbeTransaction txn) {
        if (query.getSafeTask()) {
            return queryAsync(query, context, spaceName, txn, this.taskProgramManager);
        } else {
            return querySync(query, context, spaceName, txn, this.taskProgramManager);
        }
    }

    // create execution context
    protected ExecutionContext create(Transaction txn, Job job, QueryStatement.QueryConfig queryConfig, JobOperatorMetric jobOperatorMetric, long timeoutMillisecond) {
        // Each query config field is copied into the execution configuration, so a new config
        // field reaches execution only if it is added to this call.
        return new ExecutionContext(dbManager, txn, job, ExecutionConfiguration.create(queryConfig.resourceSpaceName, queryConfig.threadLimit, queryConfig.memoryLimit, queryConfig.priorityLevel, queryConfig.queryTaskType, queryConfig.parameters), ExecType.QUERY, jobOperatorMetric, timeoutMillisecond);
    }

    // execute query job, async
    // return response for upper modules
    protected TaskExecutorResult queryAsync(QueryStatement query, StatementContext context, String spaceName, ProbeTransaction txn, TaskProgramManager taskProgramManager) {
        Job task = query.getQueryTask();
        // a short path
        if (TaskTool.isBlocked(task)) {
            return new TaskExecutorCancelResult(TaskTool.cancelInfo(task));
        }

        // execution timeout
        long timeoutMillisecond = query.getQueryConfig().executionTimeoutMs;
        // A timeout of zero or less means no limit: it becomes Long.MAX_VALUE, and the wait below
        // is then unbounded.
        if (timeoutMillisecond <= 0) {
            timeoutMillisecond = Long.MAX_VALUE;
        }

        // The task returned here, bound to the default pool, replaces the original and is the one
        // that gets submitted.
        task = ResourcePlateHelper.active(task, taskPoolManager.getDefaultPool());
        // The task, plan and a new execution context are submitted together. The caller's trace
        // context is captured only when an RPC tracing handler is present; otherwise null is
        // passed.
        PlanNode planNode = query.getPlanNode();
        // submit data, convey trace in task scheduler
        CompletableFuture<TaskExecutorResult> future = scheduler.submit(
                new QueryExecutionTask(task, planNode, create(txn.getTxn(), task, query.getQueryConfig(), new JobOperatorMetricFactory().create(task), timeoutMillisecond),
                        RpcTracingHandlerFactory.getRpcTracingHandler().isPresent() ? Tracing.current().currentTraceContext().get() : null));


        try {
            // This blocks the calling thread until the scheduled task finishes or the timeout
            // ends.
            return future.get(timeoutMillisecond, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt while waiting is logged and turned into an error result rather than
            // thrown.
            SimpleQueryFront.LOGGER.error("[log]" + getClass().getName() + " interrupt", e);

            return new TaskExecutorErrorResult("[res]" + getClass().getName() + " interrupt", e);
        } catch (ExecutionException | TimeoutException e) {
            // A failure inside the task, which arrives wrapped in an ExecutionException, and a
            // timeout both give the same error result.
            LOGGER.error("[res]" + getClass().getName() + " got error", e);

            return new TaskExecutorErrorResult("[res]" + getClass().getName() + " got error", e);
        }
    }

    // execute query job, sync
    protected TaskExecutorResult querySync(QueryStatement query, StatementContext context, String spaceName, ProbeTransaction txn, TaskProgramManager taskProgramManager) {
        // The sync path binds the task to the default pool and starts it before the backend
        // conversion.
        Task task = ResourcePlateHelper.active(query.getQueryTask(), taskPoolManager.getDefaultPool());
        Task.startPlanDirectly(task);

        // The backend result carries both the iterator and a transaction, and that transaction,
        // not the probe's, is passed on for execution.
        BlockIteratorResult result = backend.convert(query, context, txn);
        // The context still uses the probe's transaction and the query's resource space name.
        return taskProgramManager.outerSyncExecute(task, result.getIterator(), result.getTxn(), new SimpleContext(task, txn.getTxn(), query.getQueryConfig().resourceSpaceName));
    }
}
