/*
 * Decouples a downstream consumer from a slow upstream iterator by means of a background prefetch
 * thread. open opens the upstream and starts a daemon thread that pulls blocks and puts each
 * resolved Optional<Block> into a bounded queue. nextBlock, on the caller's thread, takes elements
 * from that queue, and close stops and joins the thread and then closes the upstream. The volatile
 * flags carry completion and failure from the producer thread to the consumer, which rethrows a
 * recorded failure instead of reporting end of data.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.block.operator.base.OperatorProcessException;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步对上游缓存一部分数据供下游获取以减少上游阻塞时间
 **/
public class AsyncCacheBracket implements Bracket {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncCacheBracket.class);

    protected Supplier<Optional<Block>> currentBlock;

    protected Thread thread;

    protected BlockIterator<Context> iterator;

    /**
     * With a capacity of 64, the producer blocks in put once the queue is full, so at most 64
     * blocks are held ahead of the consumer.
     */
    protected BlockingQueue<Optional<Block>> queue = new ArrayBlockingQueue<>(64);
    protected InnerTransform innerTransform;
    private volatile boolean innerFinish = false;
    private volatile boolean gotException = false;
    private volatile Throwable innerCause = null;

    public AsyncCacheBracket(BlockIterator<Context> iterator) {
        this.iterator = iterator;
    }


    @Override
    public void open(Context context) {
        iterator.open(context);
        innerTransform = new InnerTransform(context);
        thread = new Thread(innerTransform);
        thread.setName("stage_" + getName() + "_inner_trans_txn_" + context.getTxn().getTransactionId());
        thread.setDaemon(true);
        // Records any throwable that escapes the runnable, so that nextBlock raises it.
        thread.setUncaughtExceptionHandler((t, e) -> {
            gotException = true;
            innerCause = e;
        });
        thread.start();
    }

    @Override
    public void close() throws IOException {
        // The stop flag is checked only after each upstream nextBlock call returns true, so the
        // interrupt is what breaks a producer that is blocked in queue.put.
        innerTransform.stop = true;
        thread.interrupt();
        try {
            // Waits at most twice MAX_MAP_BLOCK_LOOP_TIME_MS; a thread that is still alive after
            // that is only logged, and the upstream is closed anyway.
            thread.join(Constants.MAX_MAP_BLOCK_LOOP_TIME_MS * 2);
        } catch (InterruptedException e) {
            LOGGER.warn("Async cache stage get interrupted,thread:{}", thread.getName(), e);
        }
        if (thread.isAlive()) {
            LOGGER.error("Async cache Stage stop inner thread failed,thread:{}", thread.getName());
        }
        try {
            iterator.close();
        } catch (IOException ex) {
            LOGGER.warn("close inner iterator failed", ex);
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        // keep draining blocks still cached after the inner thread has finished
        while ((!innerFinish && thread.isAlive()) || !queue.isEmpty()) {
            try {
                // The 100 ms timeout lets the loop recheck whether the producer has ended; a null
                // poll simply retries.
                Optional<Block> optionalBlock = queue.poll(100, TimeUnit.MILLISECONDS);
                if (optionalBlock == null) {
                    continue;
                }
                // Each queued element was already resolved on the producer thread, so this
                // supplier returns a fixed value.
                currentBlock = () -> optionalBlock;
                return true;
            } catch (InterruptedException e) {
                // restore the interrupt flag and report it to the consumer instead of ending the data
                Thread.currentThread().interrupt();
                if (!gotException) {
                    innerCause = e;
                    gotException = true;
                }
            }
            break;
        }
        // Reached once the producer is done and the queue is drained, or after an interrupt; a
        // recorded failure is thrown here so the consumer never mistakes it for end of data.
        if (gotException) {
            throw new OperatorProcessException(innerCause);
        }

        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }


    @Override
    public String getName() {
        return "async_cache_stage";
    }

    private class InnerTransform implements Runnable {
        private final Context context;


        public volatile boolean stop = false;

        public InnerTransform(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                while (iterator.nextBlock(context) && !stop) {
                    Supplier<Optional<Block>> currentBlock = iterator.getCurrentBlock(context);
                    try {
                        // Calls the upstream supplier on this thread, so any work that it defers
                        // runs here, ahead of the consumer.
                        queue.put(currentBlock.get());
                    } catch (InterruptedException e) {
                        LOGGER.info("stage:{} inner iterator interrupted ", getName(), e);
                        // When interrupted by close, the producer exits without recording a
                        // failure, and finally still marks it finished.
                        return;
                    }
                }
            } catch (Throwable e) {
                gotException = true;
                innerCause = e;
            } finally {
                innerFinish = true;
            }
        }
    }
}
