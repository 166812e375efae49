/*
 * Executes data-flow statements for ETL. It checks that the destination table exists and still has
 * the same uuid, then hands the job to the shared execution scheduler and blocks until a result
 * arrives. executeInternal is the entry point: checkTableExist runs first, then submitDataFlow
 * builds an ExecutionContext through create and waits on the scheduler's future. executeInternal
 * rejects plain ETLStatement objects, but submitETL runs such a task directly through a lazily
 * created task program manager, without the scheduler. Failures during execution come back as
 * error or cancel result objects, not as exceptions.
 */
package com.lorbenex.polars.front;

import brave.Tracing;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutionContext;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.execution.task.program.StrictTaskProgramManager;
import com.lorbenex.polars.execution.task.program.TaskProgramManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.mem2.ResourcePlateHelper;
import com.lorbenex.polars.metric.JobOperatorMetric;
import com.lorbenex.polars.metric.JobOperatorMetricFactory;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.ETLStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ETLSimpleFront implements ETLFront {
  public static final String CACHE_INNER_RESULT = "cache_inner_result";
  private static final Logger LOGGER = LoggerFactory.getLogger(ETLSimpleFront.class);
  protected final QueryBackend backend;
  protected final Probe probe;
  protected final ExecutionTaskScheduler scheduler;
  protected final DBManagerService dbManager;
  private final TaskPoolManager taskPoolManager;

  /**
   * Null until buildDirect first runs, which then fills it with a StrictTaskProgramManager over
   * the default pool; because it is protected and non-final, a subclass can set it earlier to
   * replace that default.
   */
  @Deprecated
  protected TaskProgramManager taskProgramManager;

  public ETLSimpleFront(DBManagerService dbManager) {
    this.probe = new Probe(dbManager);
    this.dbManager = dbManager;
    this.taskPoolManager = dbManager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager();
    this.backend = new QueryBackend(dbManager);
    this.scheduler = dbManager.getScheduler();
  }

  /**
   * Builds a task label from a transaction id and a description; for example, id 42 and "load"
   * give "txn_42_task_load".
   */
  protected String taskName(String des, long id) {
    return "txn_" + id + "_task_" + des;
  }

  @Override
  public StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext, final long timeoutMillisecond) {
    // This transaction serves only the existence check; submitDataFlow receives a separately
    // created transaction for the same tablespace and transaction id.
    ProbeTransaction txn = probe.create(statement.getTableSpace(), txnContext.transactionId);
    // ETLStatement is tested first and always rejected here; such statements can be run through
    // submitETL instead.
    if (statement instanceof ETLStatement) {
      throw new UnsupportedOperationException("statement:" + statement.getClass());
    } else if (statement instanceof DataFlowStatement) {
      // Throws before anything is submitted if the destination table is missing or has been
      // replaced.
      checkTableExist(txn, (DataFlowStatement) statement);
      return new ETLStatementResult(txnContext.transactionId, submitDataFlow((DataFlowStatement) statement, context, probe.create(statement.getTableSpace(), txnContext.transactionId)));
    }
    throw new UnsupportedOperationException("statement:" + statement.getClass());
  }

  /**
   * Resolves the destination as tablespace plus destination schema plus table name. It then
   * requires the latest snapshot for that identifier to carry the same uuid as the destination's
   * SnapTable, so a table dropped and recreated under the same name is rejected even though the
   * name still resolves.
   */
  protected void checkTableExist(ProbeTransaction txn, DataFlowStatement statement) {
    Destination destination = statement.getDataFlow().getDestination();
    SnapTable snapTable = destination.getSnapTable();
    TableIdentifier tableIdentifier = TableIdentifier.create(statement.getTableSpace()
            , destination.getSchemaName(), snapTable.name);
    Optional<SnapTable> latestSnapTable = txn.getLatestSnapTable(tableIdentifier);

    Preconditions.checkArgument(latestSnapTable.isPresent(), "The table:[%s] not exist", tableIdentifier);
    SnapTable latestSnap = latestSnapTable.get();
    Preconditions.checkArgument(Objects.equals(latestSnap.uuid, snapTable.uuid),
            "The table:[%s] name is same,but " +
                    "destination uuid:[%s] not same with" + " the uuid:[%s] in DB",
            snapTable.name,
            snapTable.uuid, latestSnap.uuid);
  }

  /**
   * Runs an ETL task on the calling thread's path: it activates the task against the default pool,
   * starts its plan directly, and executes it over the statement's block iterator within the
   * target transaction.
   */
  public TaskExecutorResult submitETL(final ETLStatement etl, final StatementContext context, final ProbeTransaction targetTxn) {
    Task task = ResourcePlateHelper.active(etl.getTask(), taskPoolManager.getDefaultPool());
    Task.startPlanDirectly(task);
    return buildDirect(task, etl.getBlockIterator(), targetTxn);
  }

  public TaskExecutorResult submitDataFlow(final DataFlowStatement dataFlowStatement, final StatementContext context, final ProbeTransaction targetTxn) {
    // Refuses to start work while the DB manager reports an unsafe state; safeInfo supplies the
    // failure message.
    Preconditions.checkState(dbManager.isSafe(), dbManager.safeInfo());
    DataFlow dataFlow = dataFlowStatement.getDataFlow();
    Job task = dataFlowStatement.getTask();
    // A job that is already blocked is never scheduled; the caller gets a cancel result carrying
    // the job's cancel info.
    if (TaskTool.isBlocked(task)) {
      return new TaskExecutorCancelResult(TaskTool.cancelInfo(task));
    }

    long timeoutMillisecond = dataFlowStatement.getConfig().executionTimeoutMs;
    // A non-positive configured timeout means no limit: 0 or -1 becomes Long.MAX_VALUE before it
    // is passed into the execution context.
    if (timeoutMillisecond <= 0) {
      timeoutMillisecond = Long.MAX_VALUE;
    }
    // Activation comes after the blocked check, so a blocked job is never activated against the
    // default pool.
    task = ResourcePlateHelper.active(task, taskPoolManager.getDefaultPool());
    // connect scheduler
    final CompletableFuture<TaskExecutorResult> future = scheduler.submit(new ETLExecutionTask(task,
            create(targetTxn.getTxn(), task, dataFlowStatement.getConfig(), new JobOperatorMetricFactory().create(task), timeoutMillisecond), dataFlow,
        // 开启链路追踪时移交当前的追踪上下文
        RpcTracingHandlerFactory.getRpcTracingHandler().isPresent() ? Tracing.current().currentTraceContext().get() : null));
    // The wait has no timeout of its own; the configured timeout travels inside the execution
    // context, and the scheduler's future reports the outcome.
    try {
      return future.get();
    } catch (InterruptedException e) {
      // Restores the interrupt flag so that code further up the stack still sees the interruption,
      // then reports it as an error result instead of throwing.
      Thread.currentThread().interrupt();
      LOGGER.error("[log]" + task.getName() + " interrupt", e);
      return new TaskExecutorErrorResult("[res]" + task.getName() + " interrupt", e);
    } catch (ExecutionException e) {
      // Exceptions thrown by the scheduled task arrive wrapped here and become an error result
      // that carries the cause.
      LOGGER.error("[res]" + task.getName() + " got error", e);
      return new TaskExecutorErrorResult("[res]" + task.getName() + " got error", e);
    }
  }

  /**
   * Maps the data-flow config (resource space, thread limit, memory limit, priority and
   * parameters) into an ETL execution context bound to the given transaction, with the query task
   * type fixed to COMMON.
   */
  protected ExecutionContext create(Transaction txn, Job job, DataFlowStatement.DataFlowConfig dataFlowConfig
          , JobOperatorMetric jobOperatorMetric, long timeoutMillisecond) {
    return new ExecutionContext(dbManager, txn, job, ExecutionConfiguration.create(
            dataFlowConfig.resourceSpaceName, dataFlowConfig.threadLimit, dataFlowConfig.memoryLimit,
            dataFlowConfig.priorityLevel, QueryStatement.QueryTaskType.COMMON, dataFlowConfig.parameters),
            ExecType.ETL, jobOperatorMetric, timeoutMillisecond);
  }


  /**
   * 直接执行Task
   */
  protected TaskExecutorResult buildDirect(Task task, BlockIterator blockIterator, ProbeTransaction txn) {
    // Lazy default: the manager created on the first call is kept for all later calls on this
    // instance.
    if (taskProgramManager == null) {
      // 没有管理器时，这里默认给一个
      this.taskProgramManager = new StrictTaskProgramManager(taskPoolManager.getDefaultPool());
    }
    return taskProgramManager.execute(task, blockIterator, txn.getTxn());
  }
}
