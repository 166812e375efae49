/*
 * Lets a consumer pull blocks from a handler on the consumer's own thread. The producer state
 * starts at START and moves once to FINISH, CANCEL or FAILED; each of these end paths closes the
 * handler, ends the task and fires the end callbacks, and later pulls return empty. The public
 * methods that change state are synchronized, so pulls, cancels and closes do not interleave.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步块管道：没有独立的生产线程，消费者每次取块时在自己的线程上拉取下一个块。
 * 任务随生产结束而完成、失败或取消
 */
public class SyncBlockPipeline implements BlockPipeline {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncBlockPipeline.class);
    /**
     * Only START is non-terminal, and each end path acts only while the state is still START, so
     * the first end path to run wins.
     */
    private static final int START = 1;
    private static final int FINISH = 3;
    private static final int CANCEL = 4;
    private static final int FAILED = 5;

    private final Task task;
    private final BaseHandler handler;
    private final List<Consumer<Boolean>> endCallbacks = new ArrayList<>();
    private volatile int produceState = START;
    /**
     * Set before task.run, so a second call returns at once even when the first failed.
     */
    private volatile boolean opened = false;
    private volatile boolean closed = false;
    private volatile String produceCancelMessage;
    private volatile String produceFailedMessage;
    private volatile Throwable produceFailedException;

    public SyncBlockPipeline(Task task, BaseHandler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public synchronized void open() {
        if (opened) {
            return;
        }
        opened = true;
        try {
            TaskStatusTransInfo info = task.run();
            if (!info.isOk()) {
                // An expected break moves the task to its expected terminal state and ends the
                // pipeline as cancelled; any other refusal ends it as failed, and the handler is
                // not opened.
                if (info.isExpectBreak()) {
                    task.switchExpectTerminalState();
                    cancelProducer(TaskTool.cancelInfo(task));
                } else {
                    failProducer(TaskTool.errorInfo(task, info), null);
                }
                return;
            }
            handler.open();
        } catch (Throwable t) {
            failProducer("Open task:[" + task.getName() + "] failed", t);
        }
    }

    @Override
    public boolean upstreamEmpty() {
        return isProduceTerminalState();
    }

    private boolean isProduceTerminalState() {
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

    /**
     * Pulls the next block on the calling thread. An empty supplier is returned once the producer
     * has ended; its state tells whether it finished, failed or was cancelled.
     */
    @Override
    public synchronized Supplier<Optional<Block>> tryGetBlock() {
        if (!opened) {
            // A consumer may pull without calling open first; if opening ends the pipeline, the
            // terminal check below returns empty.
            open();
        }
        if (isProduceTerminalState()) {
            return Optional::empty;
        }
        // Checked before every pull, so a blocked task stops at the next request; a task expecting
        // cancellation is first moved to its expected terminal state.
        if (TaskTool.isBlocked(task)) {
            if (task.isExpectCancel()) {
                task.switchExpectTerminalState();
            }
            cancelProducer(TaskTool.cancelInfo(task));
            return Optional::empty;
        }
        try {
            if (handler.nextBlock()) {
                // The block is read once and captured, so the returned supplier gives the same
                // value however often it is called.
                Optional<Block> block = handler.getCurrentBlock().get();
                return () -> block;
            }
            // nextBlock returning false means the handler is exhausted; this is the only path to
            // FINISH.
            finishProducer();
            return Optional::empty;
        } catch (Throwable t) {
            LOGGER.error("Task:[{}] produce block failed", task.getName(), t);
            failProducer("Task:[" + task.getName() + "] produce block failed", t);
            return Optional::empty;
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return handler.getBlockMeta();
    }

    @Override
    public synchronized void consumeCancel(String message) {
        // Does nothing once production has ended, so a late cancel cannot overwrite a finish or a
        // failure.
        if (!isProduceTerminalState()) {
            task.cancel(message);
            cancelProducer(message);
        }
    }

    @Override
    public Optional<String> getProduceCancelMessage() {
        return Optional.ofNullable(produceCancelMessage);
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
    public synchronized void registerProduceEndCallback(Consumer<Boolean> callback) {
        // A callback registered after the end runs at once, with true only for FINISH.
        if (isProduceTerminalState()) {
            callback.accept(produceState == FINISH);
        } else {
            endCallbacks.add(callback);
        }
    }

    @Override
    public synchronized void fireProduceEndCallback() {
        // Each callback is guarded so one that throws does not stop the rest; clearing the list
        // keeps a second fire from calling them again.
        for (Consumer<Boolean> callback : endCallbacks) {
            try {
                callback.accept(produceState == FINISH);
            } catch (Exception e) {
                LOGGER.error("Producer end callback got error.", e);
            }
        }
        endCallbacks.clear();
    }

    private void finishProducer() {
        // The task is finished only if it was not already terminated, and endTask and the
        // callbacks follow the handler close.
        if (produceState == START) {
            produceState = FINISH;
            closeHandler();
            if (!task.isTerminated()) {
                task.finish();
            }
            task.endTask();
            fireProduceEndCallback();
        }
    }

    private void cancelProducer(String message) {
        if (produceState == START) {
            produceState = CANCEL;
            produceCancelMessage = message;
            closeHandler();
            if (!task.isTerminated()) {
                task.cancel(message);
            }
            task.endTask();
            fireProduceEndCallback();
        }
    }

    private void failProducer(String message, Throwable throwable) {
        if (produceState == START) {
            produceState = FAILED;
            produceFailedMessage = message;
            produceFailedException = throwable;
            closeHandler();
            if (!task.isTerminated()) {
                task.fail(message, throwable);
            }
            task.endTask();
            fireProduceEndCallback();
        }
    }

    private void closeHandler() {
        // Makes the handler close at most once; a failure to close is recorded on the task instead
        // of thrown.
        if (!closed) {
            closed = true;
            try {
                handler.close();
            } catch (Throwable e) {
                task.recordError("Close task failed", e);
            }
        }
    }

    /**
     * Closing before the producer ended cancels the task.
     */
    @Override
    public synchronized void close() throws IOException {
        // closeHandler below does nothing when an end path has already closed the handler.
        if (!isProduceTerminalState()) {
            cancelProducer("Block pipeline of task:[" + task.getName() + "] closed by consumer");
        }
        closeHandler();
    }
}
