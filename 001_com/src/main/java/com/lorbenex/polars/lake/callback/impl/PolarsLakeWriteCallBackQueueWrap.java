/*
 * Moves commit callbacks off the committing thread. call filters each message and offers it to a
 * bounded queue without blocking, while threadSize worker tasks started in start0 take messages
 * and hand them to the wrapped callback. Messages offered before start0 wait in the queue until
 * workers exist. With more than one worker, the delegate can be called concurrently and may see
 * messages out of order.
 */
package com.lorbenex.polars.lake.callback.impl;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.lake.callback.PolarsLakeWriteCommitCallBack;
import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsLakeWriteCallBackQueueWrap extends BaseCloseable implements PolarsLakeWriteCommitCallBack {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsLakeWriteCallBackQueueWrap.class);
    private static final String THREAD_PREFIX = "lake-commit-callback-";
    private final int threadSize;
    private final PolarsLakeWriteCommitCallBack polarsLakeWriteCommitCallBack;
    private final CallBackMessageFilter callBackMessageFilter;
    private ExecutorService executorService;
    private final ArrayBlockingQueue<PolarsWriteCommitCallbackMessage> arrayBlockingQueue;

    public PolarsLakeWriteCallBackQueueWrap(PolarsLakeWriteCommitCallBack polarsLakeWriteCommitCallBack, int queueCapacity, int threadSize, CallBackMessageFilter callBackMessageFilter) {
        this.threadSize = threadSize;
        this.polarsLakeWriteCommitCallBack = closer.register(polarsLakeWriteCommitCallBack);
        this.arrayBlockingQueue = new ArrayBlockingQueue<>(queueCapacity);
        this.callBackMessageFilter = callBackMessageFilter;
    }

    @Override
    protected void start0() {
        executorService = ExecutorManager.INSTANCE.applyFixed(THREAD_PREFIX, threadSize);
        //try close
        closer.register(() -> Utils.closeExecutorService(executorService));

        // Submits threadSize consumers, all taking from the one shared queue.
        for (int i = 0; i < threadSize; i++) {
            executorService.submit(new WriteCommitMessageConsumer());
        }
    }

    @Override
    public void call(PolarsWriteCommitCallbackMessage callbackMessage) {
        if (callBackMessageFilter.shouldCallBack(callbackMessage)) {
            // offer returns false instead of waiting when the queue is at capacity, so a slow
            // delegate never stalls the caller; the message is then dropped after logging.
            // Messages the filter rejects are dropped without any log.
            boolean offer = arrayBlockingQueue.offer(callbackMessage);
            if (!offer) {
                LOGGER.error("Failed to add callback to queue, queue is full.Message : " + callbackMessage.toString());
            }
        }
    }

    private class WriteCommitMessageConsumer implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // take blocks until a message arrives; an interrupt while waiting lands in the
                    // outer catch.
                    PolarsWriteCommitCallbackMessage message = arrayBlockingQueue.take();
                    try {
                        // RuntimeExceptions from the delegate, such as a JSON conversion failure
                        // in the HTTP callback, are caught per message here.
                        polarsLakeWriteCommitCallBack.call(message);
                    } catch (Exception e) {
                        //just ignore, don't interrupt while loop
                        LOGGER.error("Polars lake write commit get error, continue", e);
                    }

                } catch (InterruptedException e) {
                    LOGGER.warn("Polars lake write commit call back consumer get interrupt", e);
                    // Restoring the interrupt flag makes the while condition false, so the worker
                    // exits after one interrupt instead of returning to take.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
