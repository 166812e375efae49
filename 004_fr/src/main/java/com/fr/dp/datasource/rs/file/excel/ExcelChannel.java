/*
 * Hands Excel rows from a producer to a consumer in batches. put collects rows in a send buffer,
 * and flush moves a whole batch into a bounded queue once it fits. get drains up to one batch from
 * the queue into a receive buffer and returns rows one at a time. One lock with two conditions
 * coordinates the two sides, and timed waits let both notice the shutdown flag. terminate must end
 * production so that the last partial batch and the end marker reach the consumer.
 */
package com.fr.dp.datasource.rs.file.excel;

import com.fr.dp.datasource.rs.file.excel.bean.ExcelFileRow;
import com.fr.dp.datasource.rs.file.excel.bean.TerminateFileRow;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Excel文件生产消费者模型
 */
class ExcelChannel {

    /**
     * Serves as both the batch size and the queue capacity: put flushes at 1024 buffered rows and
     * pull drains at most 1024 at a time, so a full batch can only be flushed into an empty queue.
     */
    private final int fullSize = 1024;

    /**
     * Once set, it makes put, get and both wait loops throw THREAD_INTERRUPT_ERROR instead of
     * blocking, and it is never reset.
     */
    private volatile boolean shutdown = false;
    /**
     * Set by close; callers poll it through isClosed to stop reading or parsing.
     */
    private volatile boolean close = false;

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notInsufficient = lock.newCondition();
    private final Condition notEmpty = lock.newCondition();
    private final List<ExcelFileRow> sendBuffer = new ArrayList<>(fullSize);
    /**
     * get removes rows from this buffer without taking the lock, while pull and close change it
     * under the lock.
     */
    private final List<ExcelFileRow> receiveBuffer = new ArrayList<>(fullSize);
    private final BlockingQueue<ExcelFileRow> queue;

    public ExcelChannel() {
        this.queue = new LinkedBlockingQueue<>(fullSize);
    }

    /**
     * 消费者从缓存区拿取数据，该缓存区会不断从队列内拿取生产者生产的数据
     */
    public ExcelFileRow get() {
        processInterruptException();
        if (this.receiveBuffer.isEmpty()) {
            pull();
        }
        // pull returns only after adding at least one row, or it throws, so remove(0) always has a
        // row to take.
        return this.receiveBuffer.remove(0);
    }

    private void pull() {
        try {
            this.lock.lockInterruptibly();
            try {
                // drainTo moves up to 1024 queued rows in one step. Zero means nothing has been
                // flushed yet, so the loop waits up to 200 ms per round and rechecks shutdown,
                // waking early when flush signals notEmpty.
                while (this.queue.drainTo(this.receiveBuffer, fullSize) <= 0) {
                    if (this.shutdown) {
                        throwInterruptException();
                    }
                    this.notEmpty.await(200L, TimeUnit.MILLISECONDS);
                }
                // The queue now has room, so a producer blocked in flush can retry.
                this.notInsufficient.signalAll();
            } catch (final InterruptedException e) {
                // An interrupt while waiting becomes the same THREAD_INTERRUPT_ERROR as a
                // shutdown.
                throwInterruptException();
            } finally {
                this.lock.unlock();
            }
        } catch (final InterruptedException e) {
            throwInterruptException();
        }
    }

    /**
     * 生产者生产数据，先放入缓存区，当缓存区满了时生产者刷新缓存区数据
     */
    public void put(final ExcelFileRow fileRow) {
        processInterruptException();
        this.lock.lock();
        try {
            // A full send buffer is flushed before the new row is added, so after put the buffer
            // holds between 1 and 1024 rows; flush reenters the lock this method already holds.
            if (this.sendBuffer.size() >= fullSize) {
                this.flush();
            }
            this.sendBuffer.add(fileRow);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 刷新缓存区数据，将缓存区内的数据放入队列中
     */
    public void flush() {
        try {
            this.lock.lockInterruptibly();
            try {
                // The batch goes in whole. For example, 1024 buffered rows with 10 still queued
                // leaves a remaining capacity of 1014, so the producer waits, rechecking shutdown
                // every 200 ms, until the consumer drains the queue.
                while (this.sendBuffer.size() > this.queue.remainingCapacity()) {
                    processInterruptException();
                    this.notInsufficient.await(200L, TimeUnit.MILLISECONDS);
                }
                // addAll cannot exceed the capacity here, because the loop above waited until the
                // whole buffer fits.
                this.queue.addAll(this.sendBuffer);
                this.notEmpty.signalAll();
                this.sendBuffer.clear();
            } catch (final InterruptedException e) {
                throwInterruptException();
            } finally {
                this.lock.unlock();
            }
        } catch (final InterruptedException e) {
            throwInterruptException();
        }
    }

    /**
     * 放入终结符
     */
    public void terminate() {
        // The end marker goes through put like any row, then flush pushes it into the queue
        // together with any rows left in the partial batch, so the consumer reads those rows
        // before the marker.
        this.put(TerminateFileRow.get());
        this.flush();
    }

    /**
     * 中断通道
     */
    public void shutdown() {
        this.shutdown = true;
    }

    public void close() {
        // After a shutdown, the buffers are left as they are and isClosed stays false.
        if (shutdown) {
            return;
        }
        close = true;
        try {
            this.lock.lockInterruptibly();
            try {
                // Dropping everything buffered on both sides ends the exchange; rows not yet read
                // are discarded.
                sendBuffer.clear();
                receiveBuffer.clear();
                queue.clear();
            } finally {
                this.lock.unlock();
            }
        } catch (final InterruptedException e) {
            this.throwInterruptException();
        }
    }

    private void processInterruptException() {
        if (shutdown) {
            throwInterruptException();
        }
    }

    public boolean isClosed() {
        return close;
    }

    public void throwInterruptException() {
        throw FineDPException.asException(FileInputErrorCode.THREAD_INTERRUPT_ERROR);
    }

    public boolean isShutDown() {
        return this.shutdown;
    }
}
