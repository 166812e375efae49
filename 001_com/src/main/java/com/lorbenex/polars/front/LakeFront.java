/*
 * Runs lake SQL statements through a private scheduler backed by an execution manager whose
 * factories all hand tasks to one shared Rocket. The constructor builds and starts that scheduler.
 * executeInternal wraps each statement in a LakeSqlExecutionTask with a LAKE execution context and
 * waits up to the caller's timeout for the result. Submission failures, interruption, execution
 * errors and timeouts all come back as error results wrapped in a LakeStatementResult. close
 * releases the execution manager that was registered with the Closer.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.StatementExecuteModule;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutionContext;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.LakeSqlExecutionTask;
import com.lorbenex.polars.execution.Rocket;
import com.lorbenex.polars.execution.RocketFactory;
import com.lorbenex.polars.execution.SimpleExecutionManager;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.execution.task.scheduler.SimpleExecutionTaskScheduler;
import com.lorbenex.polars.metric.JobOperatorMetric;
import com.lorbenex.polars.metric.SimpleJobOperatorMetric;
import com.lorbenex.polars.model.LakeSqlStatement;
import com.lorbenex.polars.model.LakeStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LakeFront implements StatementExecuteModule, Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeFront.class);
    protected final ExecutionTaskScheduler scheduler;
    /**
     * The DBManager used to build the execution contexts.
     */
    private final DBManagerService dbManager;
    private final Rocket rocket;
    /**
     * Owns the execution manager created in the constructor, so that close() can release it.
     */
    private final Closer closer = Closer.create();

    public LakeFront(DBManagerService dbManager, Rocket rocket) {
        this.dbManager = dbManager;
        this.rocket = rocket;
        // Checked before anything is built on the rocket, so a missing rocket makes the
        // constructor fail before the scheduler exists.
        Preconditions.checkArgument(rocket != null, "Can't find spark rocket");
        // Capacity 8, with a builder that ignores its index and always wraps the same rocket; the
        // plan-node consumer does nothing.
        LakeExecutionManager lakeExecutionManager = closer.register(new LakeExecutionManager(
                8, i -> new LakeRocketFactory(rocket),
                p -> {
                }));
        this.scheduler = new SimpleExecutionTaskScheduler(lakeExecutionManager);
        // Started in the constructor, so the front can accept statements as soon as it is built.
        this.scheduler.start();
    }

    @Override
    public StatementResult executeInternal(Statement statement, StatementContext context,
                                           TxnContext txnContext, long timeoutMillisecond) {
        // Unchecked cast: any statement that is not a LakeSqlStatement fails here with
        // ClassCastException.
        LakeSqlStatement lakeSqlStatement = (LakeSqlStatement) statement;
        CompletableFuture<TaskExecutorResult> submit = scheduler.submit(new LakeSqlExecutionTask(lakeSqlStatement.getLakeTask(),
                lakeSqlStatement.getSql(), create(lakeSqlStatement.getLakeTask(),
                new SimpleJobOperatorMetric(lakeSqlStatement.getLakeTask()),
                lakeSqlStatement.getProperties())));
        TaskExecutorResult taskExecutorResult = null;
        try {
            // Waits at most timeoutMillisecond; a timeout is reported as an error result, the same
            // way as an execution failure.
            taskExecutorResult = submit.get(timeoutMillisecond, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait becomes an error result whose message names this class.
            LOGGER.error("[log]" + this.getClass().getName() + " interrupt", e);
            taskExecutorResult = new TaskExecutorErrorResult("[res]" + this.getClass().getName() + " interrupt", e);
        } catch (ExecutionException | TimeoutException e) {
            LOGGER.error("[res]" + this.getClass().getName() + " got error", e);
            taskExecutorResult = new TaskExecutorErrorResult("[res]" + this.getClass().getName() + " got error", e);
        }
        return new LakeStatementResult(txnContext.transactionId, taskExecutorResult);
    }


    /**
     * Builds a LAKE context with no transaction, resource space "LakeResource", the statement's
     * properties as configuration, and -1 as the timeout; the wait itself is bounded in
     * executeInternal.
     */
    protected ExecutionContext create(Job job, JobOperatorMetric jobOperatorMetric,
                                      Map<String, String> properties) {
        return new ExecutionContext(dbManager, null, job, ExecutionConfiguration.create(
                "LakeResource", properties), ExecType.LAKE, jobOperatorMetric, -1);
    }

    /**
     * Execution manager that turns off per-task metric printing by returning a printer that does
     * nothing.
     */
    private class LakeExecutionManager extends SimpleExecutionManager {
        public LakeExecutionManager(int capacity, Function<Integer, RocketFactory> builder, Consumer<PlanNode> planNodeConsumer) {
            super(capacity, builder, planNodeConsumer);
        }

        @Override
        protected BiConsumer<TaskExecutorResult, ExecutionTask> genMetricPrinter() {
            return (result, executionTask) -> {
            };
        }
    }

    /**
     * Adapts the single shared Rocket to the RocketFactory contract and ignores the plan-node
     * consumer.
     */
    private class LakeRocketFactory implements RocketFactory {
        private final Rocket rocket;

        public LakeRocketFactory(Rocket rocket) {
            this.rocket = rocket;
        }

        @Override
        public TaskExecutorResult submit(ExecutionTask task, Consumer<PlanNode> planNodeConsumer) {
            // Any Throwable, errors included, is recorded on the task, logged and turned into an
            // error result, so a failed submit does not propagate out of the factory.
            try {
                return rocket.submit(task);
            } catch (Throwable throwable) {
                String failedMessage = "Lake front submit task to rocket factory :" + task.getJob().getName() +
                        " got error";
                task.catchException(failedMessage, throwable);
                LOGGER.error("[log]Rocket factory submit task:" + task.getJob().getName() +
                        " got error", throwable);
                return new TaskExecutorErrorResult(failedMessage, throwable);
            }
        }
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
