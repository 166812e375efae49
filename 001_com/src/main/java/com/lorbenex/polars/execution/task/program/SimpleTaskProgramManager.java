/*
 * Runs every task on one shared thread pool. Each submitting method wraps the block iterator,
 * context and task in a program object and submits it to the trace-wrapped executor. The
 * asynchronous methods hand back that Future, and `execute` blocks on it. `outerExecute` returns a
 * result built on the program's handler instead of the Future. `outerSyncExecute` uses no pool at
 * all. The light, heavy and aurora capacity queries all read the same pool, so they share one
 * budget. Closing the manager shuts that pool down through the closer the constructor fills.
 */
package com.lorbenex.polars.execution.task.program;

import com.lorbenex.polars.core.transaction.service.Transaction;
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
import com.lorbenex.polars.metric.TraceManager;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTaskProgramManager implements TaskProgramManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(com.lorbenex.polars.execution.task.program.SimpleTaskProgramManager.class);
    private final String name;
    private final PolarsThreadPoolExecutor executors;
    private final ExecutorService wrappedExecutors;
    private final TaskPool taskPool;
    /**
     * Collects cleanup actions; the constructor registers the pool shutdown and `close` runs it.
     */
    private final Closer closer = Closer.create();

    public SimpleTaskProgramManager(String name, PolarsThreadPoolExecutor executors, TaskPool taskPool) {
        this.name = name;
        this.executors = executors;
        this.taskPool = taskPool;
        // The raw executor is registered for shutdown, not the wrapped service, so closing reaches
        // the real pool.
        this.closer.register(() -> {
            Utils.closeExecutorService(this.executors);
        });
        // Submissions go through the wrapped service, while capacity counts read the raw pool.
        // `getMaximumPoolSize` and `getActiveCount` are not part of the `ExecutorService`
        // interface.
        this.wrappedExecutors = TraceManager.wrap(executors);
    }

    @Override
    public Future<TaskExecutorResult> asyncExecuteAurora(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add aurora task:{}", task.getName());
        // Goes to the same pool as `asyncExecute`. Only the iterator, context and task reach the
        // program; the transaction argument is not passed on.
        Future<TaskExecutorResult> future = this.wrappedExecutors.submit(new TaskProgram(blockIterator, ctx, task));
        return future;
    }

    @Override
    public TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn) {
        // Every call to the three-argument overload throws, so callers must supply a context.
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("Executor manager add outer task:{}", task.getName());
        TaskOuterProgram taskOuterProgram = new TaskOuterProgram(blockIterator, ctx, task);
        // The Future from `submit` is not kept. The caller reaches the program's output only
        // through the handler taken from it.
        this.wrappedExecutors.submit(taskOuterProgram);
        return new TaskExecutorBlockDataResult(taskOuterProgram.getHandler());
    }

    @Override
    public TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        try {
            // `get` blocks the caller until the program ends. Catching `Throwable` turns an
            // `InterruptedException`, an `ExecutionException` wrapping the program's failure, or
            // an `Error` into an error result labelled "task:" plus the task name, so this method
            // returns rather than throws.
            return this.asyncExecute(task, blockIterator, txn, ctx).get();
        } catch (Throwable e) {
            return new TaskExecutorErrorResult("task:" + task.getName(), e);
        }
    }



    @Override
    public Future<TaskExecutorResult> asyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add normal task:{}", task.getName());
        return this.wrappedExecutors.submit(new TaskProgram(blockIterator, ctx, task));
    }

    @Override
    public TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskExecutorResult outerSyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx) {
        LOGGER.info("add outer sync task:{}", task.getName());
        // The task is started on the caller's thread before the pipeline is built, and nothing is
        // submitted to the pool.
        task.start();
        return new TaskExecutorBlockDataResult(new SyncBlockPipeline(task, new BaseHandler(blockIterator, ctx)));
    }

    @Override
    public int lightAvailable() {
        // Free threads are the maximum pool size minus the threads currently running tasks; for
        // example, a maximum of 16 with 5 active gives 11.
        return this.executors.getMaximumPoolSize() - this.executors.getActiveCount();
    }

    @Override
    public int heavyAvailable() {
        // Uses the same formula on the same pool as `lightAvailable`, so heavy and light work
        // compete for the same threads.
        return this.executors.getMaximumPoolSize() - this.executors.getActiveCount();
    }

    @Override
    public int auroraAvailable() {
        // Aurora capacity is the same shared-pool figure as light and heavy.
        return this.executors.getMaximumPoolSize() - this.executors.getActiveCount();
    }

    @Override
    public TaskPool getTaskPool() {
        return this.taskPool;
    }

    @Override
    public void close() throws IOException {
        // Runs the registered action, which shuts the single pool down.
        this.closer.close();
    }
}
