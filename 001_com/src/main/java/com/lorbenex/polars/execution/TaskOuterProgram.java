/*
 * Runs a task as the producer side of a SafeBlockPipeline. doCall first checks whether the task is
 * blocked, then moves it through task.run(); on success, internal() waits for a consumer, opens
 * the block iterator and pushes each block into the pipeline. Each way out marks the handler's
 * producer side cancelled, failed or finished, and the matching TaskExecutorResult tells the
 * caller how the task ended. handleException and handleFinally wrap the parent's versions, so a
 * failure inside them is only logged and the pipeline is still failed or finished.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.grpc.trace.TracingUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskOuterProgram extends TaskProgram {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskOuterProgram.class);
    /**
     * Number of 10 ms put attempts allowed per block. With 3600, one block can wait about 3600 ×
     * 10 ms = 36 seconds in put timeouts before the producer gives up. The field is a public
     * static shared by all instances.
     */
    public static int RETRY_TIME = 3600;
    private final SafeBlockPipeline handler;

    /**
     *
     * @param blockIterator 操作类
     * @param context 任务上下文
     * @param task 需要执行的任务
     */
    public TaskOuterProgram(BlockIterator<Context> blockIterator, Context context, Task task) {
        super(blockIterator, context, task);
        // Each program builds its own handler from the iterator's block metadata and gives it the
        // same context that the task runs with.
        this.handler = new SafeBlockPipeline(2, task, blockIterator.getBlockMeta());
        handler.setContext(context);
    }

    public SafeBlockPipeline getHandler() {
        return handler;
    }

    @Override
    public TaskExecutorResult doCall() {
        String resultInfo = "task:" + task.getName();
        // A task that is already blocked is not run. An expected stop is switched to its terminal
        // state, the producer is cancelled, and close errors are recorded on the task instead of
        // thrown. This return sits outside the try, so handleFinally does not run for it.
        if (TaskTool.isBlocked(task)) {
            if (TaskTool.isExpected(task)) {
                task.switchExpectTerminalState();
            }
            LOGGER.info("Task:[{}] is cancelled,return now", task.getName());
            handler.cancelProducer(resultInfo);
            finishBlockIterator(e -> task.recordError("Close task failed", e));
            return new TaskExecutorCancelResult(resultInfo);
        }
        try{
            TaskStatusTransInfo taskStatusTransInfo;
            // The transition result picks one of three outcomes: ok continues into internal(), an
            // expected break cancels, and anything else fails.
            taskStatusTransInfo = task.run();
            if (taskStatusTransInfo.isOk()) {
                //成功,开始执行内部方法
                return internal();
            }else if (taskStatusTransInfo.isExpectBreak()) {
                //期望的失败,需要标为完成期望状态
                task.switchExpectTerminalState();
                // The fallback text is used when the transition gave no failure message.
                handler.cancelProducer(taskStatusTransInfo.getFailedInfo().orElse("unknown(TaskOutProgram)"));
                finishBlockIterator(e -> task.recordError("Close task failed", e));
                return new TaskExecutorCancelResult(TaskTool.cancelInfo(task));
            } else {
                //失败的
                handler.failProducer(taskStatusTransInfo.getFailedInfo().orElse("unknown(TaskOutProgram)"), null);
                // The producer has already been failed with no cause. The error result text comes
                // from TaskTool.errorInfo.
                finishBlockIterator(e -> task.recordError("Close task failed", e));
                return new TaskExecutorErrorResult(TaskTool.errorInfo(task, taskStatusTransInfo));
            }
        }catch (Throwable throwable){
            // Any Throwable, Errors from internal() included, fails the producer through
            // handleException before dealError builds the result; handleFinally still runs
            // afterwards.
            handleException(throwable);
            return dealError("Task outer program", throwable);
        }finally {
            handleFinally();
        }
    }

    @Override
    @Nullable
    protected TaskExecutorResult internal() {
        BlockIterator<Context> blockIterator = blockIteratorReference.get();
        // Spin, yielding the thread on each pass, until the consumer side has started, so no block
        // is produced before a consumer exists. The wait ends early with a cancel result if the
        // task becomes blocked or the consumer reaches a terminal state.
        while (!handler.isConsumerStarted()) {
            if (TaskTool.isBlocked(task)) {
                if (TaskTool.isExpected(task)) {
                    task.switchExpectTerminalState();
                }
                handler.cancelProducer("Task:[" + task.getName() + "] cancel");
                return finishAndCancelResult("task:" + task.getName());
            }
            Thread.yield();
            // A consumer that ended before starting can never take data, so both the producer and
            // the task are cancelled.
            if (handler.isConsumerTerminalState()) {
                handler.cancelProducer("Consumer terminal");
                task.cancel("task:[" + task.getName() + "],consumer terminal");
                return finishAndCancelResult("task:[" + task.getName() + "],consumer terminal");
            }
            if (handler.isConsumerStarted()) {
                break;
            }
        }
        // The iterator is opened only after a consumer has started. Each nextBlock pass first
        // re-checks whether the task was blocked.
        blockIterator.open(context);
        blockLoop:
        while (blockIterator.nextBlock(context)) {
            if (TaskTool.isBlocked(task)) {
                //取消当前任务
                if (TaskTool.isExpected(task)) {
                    task.switchExpectTerminalState();
                }
                handler.cancelProducer("Task:[" + task.getName() + "] cancel");
                return finishAndCancelResult("task:" + task.getName());
            }
            // The Optional, which may be empty, is passed to put as it is.
            Optional<Block> block = blockIterator.getCurrentBlock(context).get();
            //一直尝试放入数据,每次最多等待10毫秒,共尝试RETRY_TIME次
            for (int i = 0; i < RETRY_TIME; i++) {
                // Every attempt checks the producer state, the consumer state and thread
                // interruption before trying put, so a stalled put is abandoned after at most one
                // more 10 ms wait.
                if (handler.isProduceTerminalState()) {
                    //这个时候消费者没法消费了
                    String mess = "task:[" + task.getName() + "],producer terminal";
                    task.cancel(mess);
                    return finishAndCancelResult(mess);
                }
                if (handler.isConsumerTerminalState()) {
                    String mess = "task:[" + task.getName() + "],consumer terminal";
                    task.cancel(mess);
                    handler.cancelProducer(mess);
                    return finishAndCancelResult(mess);
                }
                // isInterrupted does not clear the flag, so the interrupt stays visible after this
                // method returns.
                if (Thread.currentThread().isInterrupted()) {
                    String message = "task:[" + task.getName() + "],thread interrupt";
                    handler.cancelProducer(message);
                    task.cancel(message);
                    return finishAndCancelResult(message);
                }
                // A successful put moves on to the next block. A false return after 10 ms tries
                // again, until RETRY_TIME attempts have failed.
                if (handler.put(block, 10, TimeUnit.MILLISECONDS)) {
                    continue blockLoop;
                }
            }
            // Reached only when every attempt for this block timed out.
            String mess = "task:[" + task.getName() + "],producer try put data overtime";
            task.cancel(mess);
            handler.cancelProducer(mess);
            return finishAndCancelResult(mess);
        }
        // After the last block, the iterator is closed inside a close_operator trace span. A close
        // error here fails both the task and the producer, not just records it.
        TracingUtils.doRunnableAndTrace("close_operator", () ->
                finishBlockIterator(e -> {
                    String message = "Close task failed";
                    task.fail(message, e);
                    handler.failProducer(message, e);
                })
        );
        // An expected stop comes before normal completion: the producer is cancelled with the
        // task's cancel message. A task that is already terminated is left as it is, and only a
        // task still running is finished together with the producer.
        if (TaskTool.isExpected(task)) {
            //期望的任务，此时关闭掉
            task.switchExpectTerminalState();
            handler.cancelProducer(task.getCancelMessage().orElse("unknown(TaskOutProgram)"));
        } else if (task.isTerminated()) {
            //被cancel/fail了，不应该进入这个分支
        } else {
            task.finish();
            handler.finishProducer();
        }
        return finishResult();
    }

    @Override
    protected void handleException(Throwable throwable) {
        try {
            // An error from the parent's handling is attached as suppressed to the original
            // throwable and logged, so the producer below is still failed with the original cause.
            super.handleException(throwable);
        } catch (Exception e) {
            throwable.addSuppressed(e);
            LOGGER.error("handle exception of task [{}] fail. ", task.getName(), e);
        }
        handler.failProducer("task:[" + task.getName() + "] got exception.", throwable);
    }

    @Override
    protected void handleFinally() {
        try {
            super.handleFinally();
        } catch (Exception e) {
            LOGGER.error("handle finally of task [{}] fail. ", task.getName(), e);
        }
        // This runs after every outcome inside doCall's try, also when the producer was already
        // cancelled or failed.
        handler.finishProducer();
    }
}
