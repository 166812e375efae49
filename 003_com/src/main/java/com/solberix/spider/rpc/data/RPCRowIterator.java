/*
 * Hands rows from a producer to a consumer through a blocking queue holding at most ten rows. The
 * producer calls addData or addBatchData, then complete to enqueue an end marker. The consumer
 * calls open once, then alternates hasNext, which blocks until a row or the marker arrives, and
 * next.
 */
package com.solberix.spider.rpc.data;

import com.solberix.api.model.RowIterator;
import com.solberix.base.lambda.Action0;
import com.solberix.exception.DSLoadException;
import com.solberix.exception.OperationInterruptedException;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class RPCRowIterator implements RowIterator {
    /**
     * Once ten rows wait, put in addData blocks the producer until hasNext takes one.
     */
    private final BlockingQueue<Object[]> data = new ArrayBlockingQueue<>(10);
    /**
     * End marker matched by reference, so an empty row passed to addData is still delivered as
     * data.
     */
    private final Object[] cancelObject = new Object[0];
    private Action0 openAction;
    private Object[] current = null;
    private volatile boolean closed;

    public RPCRowIterator(Action0 openAction) {
        this.openAction = openAction;
    }

    @Override
    public void open() throws DSLoadException {
        openAction.apply();
        openAction = null;
    }

    @Override
    public boolean hasNext() {
        try {
            if (closed) {
                return false;
            }
            // Keeping the taken row lets repeated hasNext calls return true without consuming
            // another.
            if (current != null) {
                return true;
            }
            Object[] take = data.take();
            if (take == cancelObject) {
                close();
                return false;
            }
            current = take;
            return true;
        } catch (InterruptedException e) {
            throw new DSLoadException(e);
        }
    }


    @Override
    public Object[] next() throws DSLoadException {
        if (closed) {
            throw new DSLoadException("RowIterator closed...");
        }
        Object[] row = current;
        current = null;
        return row;
    }

    @Override
    public void close() throws DSLoadException {
        closed = true;
        // Clearing frees space, so a producer blocked in put can return; later addData calls are
        // dropped.
        data.clear();
    }

    @Override
    public void cancel() {

    }

    public void addData(Object[] row) {
        try {
            if (closed) {
                return;
            }
            data.put(row);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "addData error");
            throw new DSLoadException(e);
        }
    }

    public void addBatchData(Object[] batchData) {
        for (Object aBatchData : batchData) {
            // Each element must be an Object[] row, or the cast throws ClassCastException.
            addData((Object[]) aBatchData);
        }
    }

    public void complete() {
        try {
            // The marker queues behind every row already added, so hasNext sees them first.
            data.put(cancelObject);
        } catch (InterruptedException e) {
            throw new OperationInterruptedException(e);
        }

    }
}
