/*
 * Limits concurrent Spark work with a semaphore of size permits. apply takes a permit without
 * blocking and wraps a query worker in SlotWorker, whose run returns the permit in a finally block
 * whether it returns or throws. start must run first to create the shared executor the workers
 * feed from. close shuts that executor down and clears it, so apply yields empty until start runs
 * again. Permits and executor threads share the same size, so each held slot can have a thread of
 * its own.
 */
package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.SimpleSparkQueryWorker;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Hands out at most size Spark workers at a time. A worker gives its slot back when its run
 * returns; the threads the workers use to feed results live in one shared executor.
 */
public class SubmitSparkThreadPool implements Closeable {

    private final int size;
    private final Semaphore slots;
    private PolarsThreadPoolExecutor service;

    public SubmitSparkThreadPool() {
        this(Constants.SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE);
    }

    public SubmitSparkThreadPool(int size) {
        // Zero or negative sizes are rejected, since a semaphore with no permits would make apply
        // always return empty.
        Preconditions.checkArgument(size > 0, "spark task eater size must greater than 0, but %s", size);
        this.size = size;
        this.slots = new Semaphore(size);
    }

    public synchronized void start() {
        if (service == null) {
            // Core and maximum sizes are both size and the queue is unbounded, so at most size
            // threads run and further submissions wait in the queue.
            service = new PolarsThreadPoolExecutor("spark-submit", size, size, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), new DefaultThreadFactory("spark-submit"));
        }
    }

    /**
     * Empty when every slot is taken or the pool is not started.
     */
    public Optional<SparkWorker> apply() {
        // apply is not synchronized, so the field is read once into a local; the null check, the
        // shutdown check and the new worker then all see the same executor even if close runs at
        // the same moment.
        PolarsThreadPoolExecutor current = service;
        // The permit is tried last, so the short-circuit takes a permit only when the executor is
        // present and still running.
        if (current == null || current.isShutdown() || !slots.tryAcquire()) {
            return Optional.empty();
        }
        return Optional.of(new SlotWorker(new SimpleSparkQueryWorker(current)));
    }

    @Override
    public synchronized void close() {
        if (service != null) {
            // shutdownNow interrupts running feeder threads; permits held by outstanding workers
            // are not reset here but come back through the SlotWorker finally blocks.
            service.shutdownNow();
            service = null;
        }
    }

    private class SlotWorker implements SparkWorker {
        private final SparkWorker inner;

        SlotWorker(SparkWorker inner) {
            this.inner = inner;
        }

        @Override
        public TaskExecutorResult run(Dataset<Row> dataset, ExecutionTask task, Stage stage, Context context) {
            try {
                return inner.run(dataset, task, stage, context);
            } finally {
                // Released in finally so a throwing run cannot keep a permit; each SlotWorker
                // should run once, because a second run would release a permit that was never
                // taken.
                slots.release();
            }
        }
    }
}
