/*
 * Hands blocks from one producer task to one consumer through a bounded queue and tracks each
 * side's lifecycle separately. The producer moves from START to exactly one of FINISH, CANCEL or
 * FAILED. The consumer moves from INIT to START on open() and ends in CANCEL via consumeCancel or
 * FINISH via close. All state changes and end-callback handling run under one reentrant lock,
 * while the volatile state fields let readers check state without it. put and tryGetBlock poll in
 * short timed steps so that waiting producers and consumers notice state changes or thread
 * interrupts instead of blocking forever.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 块管道
 */
public class SafeBlockPipeline implements BlockPipeline {
    /**
     * Both sides use these codes: the producer starts at START, and the consumer starts at INIT
     * and only reaches START through open().
     */
    public static final int START = 1;
    public static final int FINISH = 3;
    public static final int CANCEL = 4;
    public static final int FAILED = 5;
    public static final int INIT = 6;
    /**
     * Initial value of WAIT_TIME_OUT, which is a mutable static shared by every pipeline, so
     * changing it alters the offer wait in put and the poll budget of tryGetBlock() for all
     * instances at once.
     */
    public static final int WAIT_TIME_OUT_DEFAULT = 100;
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeBlockPipeline.class);
    /**
     * 队列等待超时时间（毫秒）.
     */
    public static int WAIT_TIME_OUT = WAIT_TIME_OUT_DEFAULT;
    private final String producerName;
    /**
     * Guarded by stateLock; callbacks are only added while the producer is not yet terminal and
     * are dropped after they are fired.
     */
    private final List<Consumer<Boolean>> endCallbacks = new ArrayList<>();
    private final Optional<BlockMeta> blockMeta;
    /**
     * Bounded to the constructor capacity; elements are Optional so a queued element is never
     * null, which lets tryGetBlock treat a null poll result purely as a timeout.
     */
    private BlockingQueue<Optional<Block>> pool;
    /**
     * Reentrant because fireProduceEndCallback takes the lock again while finishProducer,
     * cancelProducer or failProducer already hold it.
     */
    private Lock stateLock = new ReentrantLock();
    private Context context;
    /**
     * Volatile so lock-free readers such as isProduceTerminalState and upstreamEmpty see
     * transitions made under stateLock.
     */
    private volatile int produceState = START;
    private volatile int consumeState = INIT;
    private volatile String consumeCancelMessage;
    private volatile String produceCancelMessage;
    private volatile String produceFailedMessage;
    private volatile Throwable produceFailedException;

    public SafeBlockPipeline(int capacity, Task producer, Optional<BlockMeta> blockMeta) {
        this.pool = new ArrayBlockingQueue<>(capacity);
        this.producerName = producer.getName();
        this.blockMeta = blockMeta;
    }

    public SafeBlockPipeline(int capacity, String producerName, Optional<BlockMeta> blockMeta) {
        this.pool = new ArrayBlockingQueue<>(capacity);
        this.producerName = producerName;
        this.blockMeta = blockMeta;
    }

    protected int getProduceState() {
        return produceState;
    }

    protected int getConsumeState() {
        return consumeState;
    }

    @VisibleForTesting
    public Context getContext() {
        return context;
    }

    @VisibleForTesting
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Retries the timed offer every WAIT_TIME_OUT ms until it succeeds; it gives up only on thread
     * interrupt or once either side is terminal, and those checks run only after an offer has
     * timed out.
     */
    public boolean put(@NotNull Optional<Block> block) {
        do {
            if (put(block, WAIT_TIME_OUT, TimeUnit.MILLISECONDS)) {
                return true;
            }
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            // 消费者已处于终态，不再写入
            if (isConsumerTerminalState() || isProduceTerminalState()) {
                return false;
            }
        } while (true);
    }

    /**
     * Refuses immediately once the producer is terminal; on interrupt it restores the interrupt
     * flag so the retry loop in put(block) sees it and returns false.
     */
    public boolean put(@NotNull Optional<Block> block, int time, TimeUnit timeUnit) {
        if (isProduceTerminalState()) {
            LOGGER.warn("Task:[{}] producer is in terminal state,no need to produce more block", producerName);
            return false;
        }
        try {
            return pool.offer(block, time, timeUnit);
        } catch (InterruptedException e) {
            LOGGER.warn("Current safe block handler is interrupted,Thread:[{}]", Thread.currentThread().getName(), e);
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void finishProducer() {
        stateLock.lock();
        try {
            // Only a START producer can end, so whichever of finish, cancel or fail arrives first
            // wins and later calls neither change state nor overwrite messages; finishing reports
            // true to every callback.
            if (produceState == START) {
                produceState = FINISH;
                fireProduceEndCallback();
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void consumeCancel(String message) {
        stateLock.lock();
        try {
            // Allowed from INIT or START only; queued blocks are dropped at once, and a producer
            // looping in put returns false after its next timed-out offer because the consumer is
            // now terminal.
            if (consumeState == START || consumeState == INIT) {
                consumeState = CANCEL;
                consumeCancelMessage = message;
                pool.clear();
            }
        } finally {
            stateLock.unlock();
        }
    }

    public void cancelProducer(String message) {
        stateLock.lock();
        try {
            if (produceState == START) {
                produceState = CANCEL;
                produceCancelMessage = message;
                fireProduceEndCallback();
            }
        } finally {
            stateLock.unlock();
        }
    }

    public void failProducer(String message, Throwable throwable) {
        stateLock.lock();
        try {
            if (produceState == START) {
                produceState = FAILED;
                produceFailedMessage = message;
                produceFailedException = throwable;
                fireProduceEndCallback();
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public Optional<String> getProduceCancelMessage() {
        return Optional.ofNullable(produceCancelMessage);
    }

    public Optional<String> getConsumerCancelMessage() {
        return Optional.ofNullable(consumeCancelMessage);
    }

    @Override
    public Optional<String> getProduceFailedMessage() {
        return Optional.ofNullable(produceFailedMessage);
    }

    @Override
    public Optional<Throwable> getProduceFailedException() {
        return Optional.ofNullable(produceFailedException);
    }

    @Override
    public void registerProduceEndCallback(Consumer<Boolean> callback) {
        stateLock.lock();
        try {
            // If the producer has already ended, the callback runs right away on the caller's
            // thread with true only for FINISH, and any exception it throws is not caught here,
            // unlike in fireProduceEndCallback.
            if (produceState == FINISH || produceState == FAILED || produceState == CANCEL) {
                callback.accept(produceState == FINISH);
            } else {
                endCallbacks.add(callback);
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void fireProduceEndCallback() {
        stateLock.lock();
        try {
            // Callbacks run while stateLock is held, so a callback that blocks also holds up every
            // other state change.
            Preconditions.checkState(produceState == FINISH || produceState == FAILED || produceState == CANCEL, "Produce state is:%s", produceState);
            for (int i = 0; i < endCallbacks.size(); i++) {
                Consumer<Boolean> booleanConsumer = endCallbacks.get(i);
                try {
                    booleanConsumer.accept(produceState == FINISH);
                } catch (Exception e) {
                    LOGGER.error("Producer end callback got error.", e);
                }
            }
            // Clearing after firing makes a repeated call a no-op for callbacks already run.
            endCallbacks.clear();
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * 消费端检测是否处于完成状态
     */
    public boolean isConsumerFinished() {
        return consumeState == FINISH;
    }

    /**
     * 消费端是否已开始
     */
    public boolean isConsumerStarted() {
        return consumeState == START;
    }

    public boolean isConsumerTerminalState() {
        // FAILED is not counted because only the producer side is ever set to FAILED here.
        return consumeState == FINISH || consumeState == CANCEL;
    }

    public boolean isConsumerCancel() {
        return consumeState == CANCEL;
    }

    @Override
    public void open() {
        stateLock.lock();
        try {
            if (consumeState == INIT) {
                consumeState = START;
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public boolean upstreamEmpty() {
        // True only when the producer has ended and no queued block is left, meaning no block can
        // ever arrive.
        return isProduceTerminalState() && pool.isEmpty();
    }

    public boolean isProduceTerminalState() {
        return produceState == FINISH || produceState == FAILED || produceState == CANCEL;
    }

    @Override
    public boolean isProducerFinished() {
        return produceState == FINISH;
    }

    @Override
    public boolean isProducerFailed() {
        return produceState == FAILED;
    }

    @Override
    public boolean isProducerCancelled() {
        return produceState == CANCEL;
    }

    @Override
    public Supplier<Optional<Block>> tryGetBlock() {
        // With the default of 100 ms this allows 100 / 5 = 20 polls of 5 ms each.
        return tryGetBlock(WAIT_TIME_OUT, 5);
    }

    /**
     * 从队列中获取块.<br>
     * {@link #tryGetBlock()}<br>
     * 加队列超时<br>
     * 如果获取超时，判定获取终止
     */
    @Override
    public Supplier<Optional<Block>> tryGetBlock(long timeoutMs, int checkStepMs) {
        try {
            int count = 0;
            // Integer division: for example 100 / 5 gives 20 polls, 7 / 5 gives 1, and a
            // checkStepMs of 0 throws ArithmeticException.
            long limit = timeoutMs / checkStepMs;
            Optional<Block> poll;
            do {
                // Upstream exhaustion is checked before every poll, so an ended and drained
                // producer yields an empty supplier without waiting; a queued Optional.empty() is
                // returned the same way a timeout is.
                if (count++ >= limit || upstreamEmpty()) {
                    return Optional::empty;
                }
                poll = pool.poll(checkStepMs, TimeUnit.MILLISECONDS);
            } while (null == poll);
            Optional<Block> finalPoll = poll;
            return () -> finalPoll;
        } catch (InterruptedException e) {
            // An interrupted consumer closes its side first, which marks the consumer FINISH and
            // lets a waiting producer stop.
            close();
            LOGGER.warn("current safe block handler is interrupted,Thread:[{}]", Thread.currentThread().getName(), e);
            Thread.currentThread().interrupt();
            return Optional::empty;
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return blockMeta;
    }


    @Override
    public void close() {
        stateLock.lock();
        try {
            // Skipped when the consumer already cancelled or finished; otherwise leftover blocks
            // are dropped and logged before the consumer is marked FINISH.
            if (!this.isConsumerTerminalState()) {
                if (!pool.isEmpty()) {
                    // 此时说明有任务被关闭并且pool非空，存在内存泄漏的可能
                    pool.clear();
                    LOGGER.error("Block pipeline from task:[" + producerName + "] not empty now.");
                }
                this.consumeState = FINISH;
            }
        } finally {
            stateLock.unlock();
        }
    }
}
