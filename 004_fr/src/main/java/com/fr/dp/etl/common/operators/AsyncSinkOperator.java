/*
 * Writes EventRecords to a DPStreamSink writer on a background thread: write puts records on a
 * bounded queue, and a single-thread task takes them off in batches, writing and flushing each
 * batch. Calls go init, open, write, close; init builds a new AsyncWriter, open starts its task,
 * and flush stops the task, writes what is left on the caller's thread, then restarts it. A
 * failure in the task or in report is kept and rethrown by the next write, flush or report. Every
 * outer method except init and the getters is synchronized, which serializes calls into the
 * writer.
 */
package com.fr.dp.etl.common.operators;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.context.SinkOperatorContext;
import com.fr.dp.etl.datasource.dp.sink.DPStreamSink;
import com.fr.dp.etl.datasource.sink.StreamSink;
import com.fr.dp.etl.datasource.sink.StreamSinkWriter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * writer的write方法被包装到此类中，设置独立的执行线程执行并flush数据
 */
public class AsyncSinkOperator extends AbstractStreamOperator<Record> {


    private final StreamSink<EventRecord> sink;
    private List<DPMetaColumn> inputMetaColumns;
    /**
     * Capacity of the AsyncWriter queue; once it is full, write waits for space.
     */
    private final int maxQueueSize;
    /**
     * 每次调用 init 方法时更新
     */
    private SinkOperatorContext sinkOperatorContext;
    private AsyncWriter asyncWriter;

    /**
     * Uses a queue capacity of 1024; the input columns are only returned by getInputMetaColumns.
     */
    public AsyncSinkOperator(Configuration configuration, List<DPMetaColumn> inputMetaColumns) {
        this(configuration, 1024);
        this.inputMetaColumns = inputMetaColumns;
    }

    public AsyncSinkOperator(Configuration configuration, int maxQueueSize) {
        super(configuration.getString("operatorId"), configuration.getString("operatorName"));
        this.sink = new DPStreamSink(configuration);
        this.maxQueueSize = maxQueueSize;
    }

    @Override
    public List<DPMetaColumn> getMetaColumns() {
        // This operator exposes columns only through getInputMetaColumns.
        throw new UnsupportedOperationException();
    }

    @Override
    public StreamOperatorType getOperatorType() {
        return StreamOperatorType.SINK;
    }

    @Override
    public synchronized void open() throws Exception {
        // Starts the background task before the status turns RUNNING; init must run first, because
        // asyncWriter is null until then.
        this.asyncWriter.open();
        super.open();
    }

    /**
     * Must run before open; it sets this operator's id on the context and builds a fresh sink
     * writer and AsyncWriter.
     */
    public void init(SinkOperatorContext sinkOperatorContext) throws Exception {
        this.sinkOperatorContext = sinkOperatorContext;
        this.sinkOperatorContext.setOperatorId(getOperatorId());
        this.asyncWriter = new AsyncWriter(sink.createWriter(sinkOperatorContext), sinkOperatorContext, maxQueueSize, getOperatorId());
        this.report();
    }

    public synchronized void report() throws Exception {
        // Skips reporting once close has set the status to STOPPED.
        if (!isStopped()) {
            this.asyncWriter.report();
        }
    }

    @Override
    public synchronized void close() throws Exception {
        // Writes the records still queued, then reports before stopping the background task, also
        // when the flush fails. A flush or report error is thrown after the writer is closed.
        try {
            this.flush();
        } finally {
            try {
                this.report();
            } finally {
                this.asyncWriter.close();
            }
        }
        // Reached only when flush, report and the writer's close all succeed.
        super.close();
    }

    public synchronized void write(EventRecord record) throws Exception {
        // Before open a write is an error, while after close it is dropped with a warning.
        if (isRunning()) {
            this.asyncWriter.write(record);
        } else if (isNotStarted()) {
            throw new IllegalStateException("AsyncSinkOperator not started yet");
        } else if (isStopped()) {
            DPLogger.getLogger().warn("AsyncSinkOperator is stopped, ignore write eventRecord");
        }
    }

    public synchronized void flush() throws Exception {
        this.asyncWriter.flush();
    }


    public List<DPMetaColumn> getInputMetaColumns() {
        return inputMetaColumns;
    }


    /**
     * Calls come in one at a time through the outer synchronized methods; the task shares the
     * queue and the two volatile fields, and flush and close stop it before touching the writer
     * themselves.
     */
    @NotThreadSafe
    private static class AsyncWriter {
        private final StreamSinkWriter<EventRecord> writer;
        /**
         * 上下文对象
         */
        private final SinkOperatorContext sinkOperatorContext;

        private ExecutorService executorService;

        private final BlockingQueue<EventRecord> queue;

        /**
         * Future of the running asyncWrite task, which stopBatchWrite waits on.
         */
        private Future<?> lastSubmit;

        /**
         * Set when a task is submitted; clearing it ends the task loop.
         */
        private volatile boolean writeStarted = false;
        /**
         * Holds the failure that is rethrown by write, flush and report.
         */
        private volatile Exception writeException;

        public AsyncWriter(StreamSinkWriter<EventRecord> writer, SinkOperatorContext sinkOperatorContext, int maxQueueSize, String operatorId) {
            this.writer = writer;
            this.sinkOperatorContext = sinkOperatorContext;
            this.queue = new LinkedBlockingQueue<>(maxQueueSize);
            this.executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory(String.format("AsyncSinkOperator-Task[%s]", operatorId)));
        }

        /**
         * A report failure is logged and kept only if no earlier failure is stored; then any
         * stored failure is thrown, so report also surfaces a background write error.
         */
        public void report() throws Exception {
            try {
                this.writer.report();
            } catch (Exception exception) {
                DPLogger.getLogger().error(exception.getMessage(), exception);
                if (writeException == null) {
                    this.writeException = exception;
                }
            }
            throwExceptionIfExists();
        }

        public void open() {
            this.startBatchWrite();
        }


        public void write(EventRecord record) throws Exception {
            throwExceptionIfExists();
            Preconditions.checkArgument(writeStarted, "writer not started yet");
            // Each try waits up to 5 seconds and each timeout rechecks for a task failure, so a
            // full queue with a dead consumer ends in that failure; the operator lock stays held
            // meanwhile.
            while (!queue.offer(record, 5L, TimeUnit.SECONDS)) {
                throwExceptionIfExists();
            }
        }

        public void flush() throws Exception {
            throwExceptionIfExists();
            // Waits for the task to leave its loop, which can take up to one 5-second poll, so
            // only this thread uses the queue and writer below.
            this.stopBatchWrite();
            // 刷队列中的数据
            if (!queue.isEmpty()) {
                List<EventRecord> toWrite = new ArrayList<>();
                queue.drainTo(toWrite);
                writer.write(toWrite);
                writer.flush();
            }
            // Restarts the task even when the queue was empty; close relies on this and stops it
            // again.
            this.startBatchWrite();
            throwExceptionIfExists();
        }

        private void throwExceptionIfExists() throws Exception {
            if (writeException != null) {
                throw writeException;
            }
        }

        private void startBatchWrite() {
            writeStarted = true;
            lastSubmit = this.executorService.submit(this::asyncWrite);
        }

        private void stopBatchWrite() {
            Preconditions.checkNotNull(lastSubmit, "writer not open yet");
            writeStarted = false;
            try {
                // ExceptionUtils.rethrow throws the caught exception unchanged, checked or not.
                lastSubmit.get();
            } catch (Exception e) {
                DPLogger.getLogger().error("AsyncSinkOperator stopBatchWrite error", e);
                ExceptionUtils.rethrow(e);
            }
        }

        //异步写入
        private void asyncWrite() {
            // A cleared writeStarted is noticed only after the current poll returns.
            while (!Thread.currentThread().isInterrupted() && writeStarted) {
                try {
                    // Example: with 300 records waiting, the poll takes one and drainTo takes the
                    // other 299, giving one 300-record write and one flush.
                    EventRecord poll = queue.poll(5L, TimeUnit.SECONDS);
                    if (poll != null) {
                        //组装批次
                        List<EventRecord> toWrite = new ArrayList<>();
                        toWrite.add(poll);
                        queue.drainTo(toWrite);
                        writer.write(toWrite);//写入
                        writer.flush();
                    }
                } catch (Exception e) {
                    DPLogger.getLogger().error("AsyncSinkOperator write Record error", e);
                    // Stores the failure and ends the loop; the next write, flush or report throws
                    // it.
                    this.writeException = e;
                    this.writeStarted = false;
                }
            }
        }

        /**
         * Waits for the task to end, then shuts down the executor so no new task is accepted.
         */
        public void close() {
            this.stopBatchWrite();
            this.executorService.shutdown();
        }
    }


}
