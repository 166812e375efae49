/*
 * Spreads work over three separate pools. Outer pipeline tasks go to the query pool, normal
 * asynchronous and blocking tasks go to the ETL pool, and aurora tasks go to the aurora pool. Each
 * capacity method reports the free threads of its matching pool: light is the query pool, heavy is
 * the ETL pool. The three-argument overloads build a `SimpleContext` from the task and
 * transaction, then delegate to the four-argument forms. `close` shuts down all three pools
 * through the shutdown actions registered in the constructor.
 */
package com.lorbenex.polars.execution.task.program;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.SyncBlockPipeline;
import com.lorbenex.polars.execution.TaskExecutorBlockDataResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskOuterProgram;
import com.lorbenex.polars.execution.TaskProgram;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPool;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.SimpleContext;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrictTaskProgramManager implements TaskProgramManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecutorBlockDataResult.class);
    private final TaskPool taskPool;
    private final PolarsThreadPoolExecutor queryExecutor;
    private final PolarsThreadPoolExecutor etlExecutor;
    private final PolarsThreadPoolExecutor auroraExecutor;
    private final String name;
    /**
     * Holds one shutdown action per pool, registered in the order query, ETL, aurora.
     */
    private final Closer closer;

    @Override
    public void close() throws IOException {
        // Runs the registered shutdown actions for the query, ETL and aurora pools.
        this.closer.close();
    }

    /**
     * Exposes the raw query pool. Work submitted here bypasses the manager's logging but still
     * lowers `lightAvailable`.
     */
    public ExecutorService getQueryExecutor() {
        return this.queryExecutor;
    }

    /**
     * Exposes the raw ETL pool. Work submitted here still lowers `heavyAvailable`.
     */
    public ExecutorService getEtlExecutor() {
        return this.etlExecutor;
    }


    public StrictTaskProgramManager(String name, TaskPool taskPool, PolarsThreadPoolExecutor queryExecutor, PolarsThreadPoolExecutor etlExecutor, PolarsThreadPoolExecutor auroraExecutor) {
        this.name = name;
        this.taskPool = taskPool;
        this.queryExecutor = queryExecutor;
        this.etlExecutor = etlExecutor;
        this.auroraExecutor = auroraExecutor;
        this.closer = Closer.create();
        // Each pool gets its own shutdown action rather than one combined action.
        this.closer.register(() -> {
            Utils.closeExecutorService(this.queryExecutor);
        });
        this.closer.register(() -> {
            Utils.closeExecutorService(this.etlExecutor);
        });
        this.closer.register(() -> {
            Utils.closeExecutorService(this.auroraExecutor);
        });
    }

    public StrictTaskProgramManager(TaskPool taskPool) {
        // Uses the name "default-strict" and three fixed pools requested from the
        // `ExecutorManager` singleton, each sized by a constant. The light pool becomes the query
        // pool and the heavy pool becomes the ETL pool.
        this("default-strict", taskPool, ExecutorManager.INSTANCE.applyFixed("default-light-pool", Constants.LIGHT_POOL_SIZE), ExecutorManager.INSTANCE.applyFixed("default-heavy-pool", Constants.HEAVY_POOL_SIZE), ExecutorManager.INSTANCE.applyFixed("default-aurora-pool", Constants.AURORA_POOL_SIZE));
    }

    @Override
    public Future<TaskExecutorResult> asyncExecuteAurora(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add aurora task:{}", task.getName());
        // Aurora work runs only on its own pool, so it never takes ETL or query threads.
        return this.auroraExecutor.submit(new TaskProgram(blockIterator, ctx, task));
    }

    @Override
    public TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn) {
        // Builds a context from the task and transaction so callers without one can still run. The
        // call then blocks on the ETL pool through the four-argument `execute`.
        SimpleContext ctx = new SimpleContext(task, txn);
        return this.execute(task, blockIterator, txn, ctx);
    }

    @Override
    public Future<TaskExecutorResult> asyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add normal task:{}", task.getName());
        // Normal tasks use the ETL pool, which `heavyAvailable` measures.
        return this.etlExecutor.submit(new TaskProgram(blockIterator, ctx, task));
    }

    @Override
    public TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("Executor manager add outer task:{}", task.getName());
        TaskOuterProgram taskOuterProgram = new TaskOuterProgram(blockIterator, ctx, task);
        // Outer tasks use the query pool and the Future is dropped. Output reaches the caller only
        // through the program's handler.
        this.queryExecutor.submit(taskOuterProgram);
        return new TaskExecutorBlockDataResult(taskOuterProgram.getHandler());
    }

    @Override
    public TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        try {
            // Blocks until the ETL pool finishes the program. Any `Throwable`, whether an
            // interrupt, a wrapped task failure or an `Error`, becomes an error result labelled
            // "task:" plus the name.
            return this.asyncExecute(task, blockIterator, txn, ctx).get();
        } catch (Throwable e) {
            return new TaskExecutorErrorResult("task:" + task.getName(), e);
        }
    }

    @Override
    public TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn) {
        // Builds the context the same way as the three-argument `execute`, then routes the task to
        // the query pool.
        SimpleContext ctx = new SimpleContext(task, txn);
        return this.outerExecute(task, blockIterator, txn, ctx);
    }

    @Override
    public TaskExecutorResult outerSyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add outer sync task:{}", task.getName());
        // Starts the task and builds the pipeline on the caller's thread, so none of the three
        // pools is used.
        task.start();
        return new TaskExecutorBlockDataResult(new SyncBlockPipeline(task, new BaseHandler(blockIterator, ctx)));
    }

    @Override
    public TaskPool getTaskPool() {
        return this.taskPool;
    }


    @Override
    public int lightAvailable() {
        // Query pool maximum minus its active threads; for example, a maximum of 8 with 8 active
        // gives 0.
        return this.queryExecutor.getMaximumPoolSize() - this.queryExecutor.getActiveCount();
    }

    @Override
    public int heavyAvailable() {
        // Free ETL threads, computed the same way as `lightAvailable`.
        return this.etlExecutor.getMaximumPoolSize() - this.etlExecutor.getActiveCount();
    }

    @Override
    public int auroraAvailable() {
        // Free aurora threads, computed the same way as the other two capacity methods.
        return this.auroraExecutor.getMaximumPoolSize() - this.auroraExecutor.getActiveCount();
    }
}
