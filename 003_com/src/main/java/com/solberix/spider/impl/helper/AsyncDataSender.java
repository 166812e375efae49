/*
 * Sends buffered row batches to a StreamObserver from a worker started at construction. send0
 * copies each batch into a bounded queue, and the worker takes batches in order and hands them to
 * sendConsumer. complete enqueues a sentinel row that makes the worker return, then waits on its
 * future. If the worker fails, it sets stopped, empties the queue, logs the error and signals
 * CANCELLED to the observer. After that, send0 drops new batches.
 */
package com.solberix.spider.impl.helper;

import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Function;

public class AsyncDataSender<D, T> extends DataSender<D, T> {

    /**
     * With a capacity of two, send0 blocks the producer once two batches are waiting. This bounds
     * how much data is held ahead of the worker.
     */
    private static final int QUEUE_BUFFER_SIZE = 2;

    private final BlockingQueue<Row> blockingQueue = new ArrayBlockingQueue<>(QUEUE_BUFFER_SIZE);

    /**
     * Sentinel matched by identity, not by content. Its data stays null and it is never passed to
     * sendConsumer.
     */
    private final Row cancelFlag = new Row();

    private Future<Void> future;

    /**
     * Set when the worker loop ends on an error; later rows are dropped instead of queued.
     */
    private volatile boolean stopped;


    public AsyncDataSender(int bufferSize, StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        super(bufferSize, streamObserver, dataBuilder);
        init();
    }

    public AsyncDataSender(StreamObserver<T> streamObserver, Function<Object[], T> dataBuilder) {
        super(streamObserver, dataBuilder);
        init();
    }


    private void init() {
        this.future = FutureFactory.runAsync(() -> {
            try {
                while (true) {
                    Row row = blockingQueue.take();
                    if (cancelFlag == row) {
                        return;
                    }
                    sendConsumer.accept(row.getData());
                }
            } catch (Exception e) {
                stopped = true;
                blockingQueue.clear();
                FineLoggerFactory.getLogger().error(e, "sendData error");
                streamObserver.onError(Status.CANCELLED.asException());
            }

        });
    }

    @Override
    protected void complete() {
        try {
            if (!stopped) {
                blockingQueue.put(cancelFlag);
            }
            // Waits for the worker to send the queued batches and exit. complete therefore returns
            // only after the sentinel is reached or the worker has failed.
            future.get();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "complete error");
            streamObserver.onError(Status.CANCELLED.asException());
        }
    }

    @Override
    protected void send0(Object[] msg) {
        try {
            if (stopped) {
                return;
            }
            // The copy is required because DataSender keeps writing into the same buffer array as
            // soon as send0 returns.
            blockingQueue.put(new Row(Arrays.copyOf(msg, msg.length)));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "send0 error");
            streamObserver.onError(Status.CANCELLED.asException());
        }
    }

    @Override
    public void cancel() {
        if (future.isDone()) {
            return;
        }
        //清空没消费的，强行complete
        blockingQueue.clear();
        complete();
    }


    static class Row {
        private Object[] data;

        public Row() {
        }

        public Row(Object[] data) {
            this.data = data;
        }

        public Object[] getData() {
            return data;
        }
    }

}
