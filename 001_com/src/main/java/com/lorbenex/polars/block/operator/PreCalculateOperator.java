/*
 * Fetches the source's next block on a background executor, so the following block is computed
 * while the caller works on the current one. The first nextBlock after open submits a task. Each
 * call then waits on the future, keeps the result as current, and submits the task for the next
 * block. A null result means the source is exhausted. State moves from INIT to RUNNING to
 * FINISHED, and the closer registered in the constructor shuts the executor down, waits for it and
 * clears the fields.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Constants;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该算子用于提前计算，使得 nextBlock 调用获得 block 的时间缩小
 */
public class PreCalculateOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(PreCalculateOperator.class);

    /**
     * Pending fetch. At most one is outstanding, because startNewTask requires the previous one to
     * be done.
     */
    private Future<Block> future = null;
    private ExecutorService executor = null;
    /**
     * Returned by getCurrentBlock. It is null before the first block, after exhaustion and after a
     * stop.
     */
    private Block current = null;
    /**
     * 任务由 nextBlock 启动，因为 executor 在 open 之前还没有初始化
     */
    private State state = State.INIT;

    private enum State {
        INIT,
        RUNNING,
        FINISHED,
    }

    public PreCalculateOperator(@Nullable BlockIterator<Context> source) {
        super(source);
        // Calls shutdownNow, then waits in 30-second rounds until the executor terminates. If
        // TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS passes first, it logs a warning and gives up.
        closer.register(() -> {
            if (executor != null) {
                executor.shutdownNow();
                // Clears the interrupt flag so awaitTermination can block. Interrupts during the
                // wait are remembered, and the flag is restored after the loop.
                boolean interrupted = Thread.interrupted();
                long maxWaitTime = Constants.TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS;
                long startTime = System.currentTimeMillis();
                while (true) {
                    if ((System.currentTimeMillis() - startTime) > maxWaitTime) {
                        LOGGER.warn("fatal: PreCalculator executor@{} close timeout, just skip this closer.", System.identityHashCode(executor));
                        break;
                    }
                    try {
                        if (executor.awaitTermination(30, TimeUnit.SECONDS)) {
                            break;
                        }
                    } catch (InterruptedException ie) {
                        interrupted = true;
                        continue;
                    }
                    LOGGER.warn("PreCalculator executor@{} close failed, retrying...", System.identityHashCode(executor));
                }
                if (interrupted) {
                    // Postpone a re-interrupt to a more appropriate time in future.
                    Thread.currentThread().interrupt();
                }
                // GC
                future = null;
                current = null;
                state = State.FINISHED;
            }
        });
    }

    private void startNewTask(@NotNull ExecutorService executor, Context context) {
        Preconditions.checkArgument(future == null || future.isDone());
        // The lambda captures this local copy of the source.
        BlockIterator<Context> src = source;
        Callable<Block> command = () -> {
            // A null result tells nextBlock that the source is exhausted.
            if (!src.nextBlock(context)) {
                return null;
            }
            //提前计算的分支 src.getCurrentBlock() 可以不处理close流程，因为一定是在 nextBlock 返回true了
            return Objects.requireNonNull(src.getCurrentBlock(context).get().get());
        };
        future = executor.submit(command);
    }

    @Override
    public String getMetricName() {
        return "Pre(" + source.getMetricName() + ")";
    }

    @Override
    public void open(Context context) {
        super.open(context);
        String name = context.getTask() == null ? "unknown task" : context.getTask().getName();
        // The executor is named after the task; for example, a task named q1 gives pre-cal-q1.
        executor = ExecutorManager.INSTANCE.applySingle("pre-cal-" + name);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        if (state == State.INIT) {
            // INIT with no executor means open has not run.
            if (executor == null) {
                throw new RuntimeException("PreCalculateOperator iu not open");
            }
            startNewTask(executor, context);
            state = State.RUNNING;
        } else if (state == State.FINISHED) {
            return false;
        }
        try {
            Block result = null;
            boolean hasData = false;
            // Polls the future in 5-second slices, so a stop request is noticed within about that
            // time even when the source is slow.
            while (!context.shouldStop() && !hasData) {
                try {
                    result = future.get(5, TimeUnit.SECONDS);
                    hasData = true;
                } catch (TimeoutException e) {
                    LOGGER.info("Get data time out, check should stop and continue");
                }
            }
            //需要停止时立即关闭执行器，不再等待后续 block
            if (context.shouldStop()) {
                if (executor != null) {
                    // shutdownNow interrupts the running fetch. state is left unchanged, but the
                    // shouldStop check at the top returns false on later calls.
                    executor.shutdownNow();
                }
                current = null;
                return false;
            }
            if (result != null) {
                current = result;
                // The next fetch starts before returning, so it overlaps with the caller's work on
                // this result.
                startNewTask(executor, context);
                return true;
            } else {
                state = State.FINISHED;
                current = null;
                return false;
            }
        } catch (ExecutionException e) {
            // The helper rethrows error-code exceptions found inside the cause; anything else is
            // wrapped in a RuntimeException.
            PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(e);
            throw new RuntimeException("异步执行错误: ", e);
        } catch (InterruptedException e) {
            // On interrupt, the executor is stopped, the interrupt status is restored and the call
            // reports no more data.
            if (executor != null) {
                executor.shutdownNow();
            }
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Takes current now, so the supplier keeps this block even after a later nextBlock
        // replaces the field.
        Block blk = this.current;
        return () -> Optional.ofNullable(blk);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }
}
