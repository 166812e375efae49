/*
 * Prefetches blocks from a wrapped BlockIterator on a background thread, so reading the next block
 * overlaps with the caller's use of the current one. The producer thread puts each block into a
 * queue of capacity one and blocks while a block is still waiting. nextBlock takes from that queue
 * until the producer has finished and the queue is empty. A RuntimeException or Error in the
 * producer is recorded and rethrown to the consumer as IllegalStateException, but only after every
 * queued block has been delivered. close stops and joins the producer, then closes the wrapped
 * reader.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeBlockReaderFlash extends ResourceBase implements BlockInputStream {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreeBlockReaderFlash.class);

    protected final BlockIterator<Context> freeBlockReader;
    protected final BlockingQueue<Block> pool;
    /**
     * Only a placeholder until open; a thread that was never started is not alive, so closing
     * before open skips the stop and join.
     */
    protected Thread inner = new Thread();
    protected volatile boolean isFinished = false;
    private volatile Throwable innerFailure = null;
    protected Block currentBlock = null;
    protected Closer closer = Closer.create();
    protected volatile boolean closeInnerFlag = false;

    public FreeBlockReaderFlash(BlockIterator<Context> freeBlockReader) {
        this.freeBlockReader = freeBlockReader;
        // Capacity one means at most one finished block waits here while the producer builds the
        // next.
        this.pool = new ArrayBlockingQueue<>(1);
        this.closer.register(this.freeBlockReader);
    }

    @Override
    public void open(Context context) {
        this.freeBlockReader.open(context);
        this.inner = new Thread(() -> {
            try {
                // The stop check comes after nextBlock, so a block read just as stop is requested
                // is dropped rather than queued.
                while (freeBlockReader.nextBlock(context) && !context.shouldStop()) {
                    if (closeInnerFlag || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    Supplier<Optional<Block>> currentBlock = freeBlockReader.getCurrentBlock(context);
                    try {
                        // put blocks while the queue is full. An empty Optional here makes get
                        // throw NoSuchElementException, which is recorded as a producer failure.
                        pool.put(currentBlock.get().get());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            } catch (RuntimeException | Error e) {
                this.innerFailure = e;
                throw e;
            } finally {
                // Set on every exit, including exceptions, so nextBlock stops polling. A producer
                // exception is recorded first and reported to the consumer by nextBlock.
                this.isFinished = true;
            }
        });
        closer.register(() -> {
            if (inner.isAlive()) {
                // The flag and the interrupt together cover both a producer between blocks and one
                // blocked in put, which then returns through InterruptedException.
                closeInnerFlag = true;
                inner.interrupt();
                try {
                    inner.join();
                } catch (InterruptedException e) {
                    // If the closing thread is interrupted while joining, it logs and continues
                    // without waiting for the producer.
                    LOGGER.error("Waiting flash inner reader finish got interrupted",e);
                }
            }
        });
        inner.setName(context.getTask().getName() + "_flash_reader");
        inner.start();
    }

    @Override
    public boolean nextBlock(Context context) {
        // With a single consumer, a non-empty queue means take returns at once.
        if (!pool.isEmpty()) {
            try {
                currentBlock = pool.take();
                return true;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        while (!isFinished) {
            try {
                // The 10 ms timeout lets the loop recheck isFinished, so the consumer notices the
                // end within roughly one poll interval.
                Block block = pool.poll(10, TimeUnit.MILLISECONDS);
                if (block == null) {
                    continue;
                }
                currentBlock = block;
                return true;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The producer can queue a block just before setting isFinished, and this final poll
        // collects it; at most one can remain.
        Block last = pool.poll();
        if (last != null) {
            currentBlock = last;
            return true;
        }
        if (innerFailure != null) {
            throw new IllegalStateException(innerFailure);
        }
        // Cleared so getCurrentBlock reports empty after the end.
        this.currentBlock = null;
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return () -> Optional.ofNullable(currentBlock);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Delegated to the wrapped iterator; a FreeBlockReader always returns empty here.
        return freeBlockReader.getBlockMeta();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
