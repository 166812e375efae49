/*
 * Runs an operator tree as a series of stages, one after another. run asks the splitter chosen for
 * the execution type to divide the tree and turns each part into an ExecutionStage. For each stage
 * it then gets a worker, moves the job out of STARTING if needed, and waits for that stage's
 * result before starting the next. After the loop, whether it finished, broke or threw, every
 * stage is passed to defaultRecord and the job's terminal state is settled.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调度器实现类(无状态的), 状态请绑定到算子上面
 *
 * 
 */
public class OperatorSchedulerBase implements OperatorScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperatorSchedulerBase.class);
    /**
     * 未获取到Worker时每次等待的时间
     */
    private static final int WAIT_WORKER_TIME_MS = 256;

    protected final WorkerManager workerManager;

    protected final OperatorSplitterFactory splitterFactory;

    public OperatorSchedulerBase(WorkerManager workerManager, OperatorSplitterFactory splitterFactory) {
        this.workerManager = workerManager;
        this.splitterFactory = splitterFactory;
    }

    /**
     * Uses the default splitter factory, which maps QUERY and ETL to DefaultOperatorSplitter.
     */
    public OperatorSchedulerBase(WorkerManager workerManager) {
        this(workerManager, new OperatorSplitterFactory());
    }

    /**
     * Creates a fresh Stage from the context for each part and pairs it with the task's original
     * plan node.
     */
    protected static ExecutionStage create(OperatorFactory execution, ExecutionContext executionContext) {
        Stage stage = executionContext.createStage();
        return new ExecutionStage(stage, execution, executionContext.getExecutionTask().getOriginal());
    }

    /**
     * When the result streams block data, cancelling leftover stages and settling the terminal
     * state wait for the pipeline's produce-end callback, so they happen only after all data is
     * produced; otherwise both happen at once.
     */
    private void ensureJobState(ExecutionContext executionContext, ExecutionResult executionResult) {
        Optional<BlockPipeline> blockPipeline = executionResult.getTaskResult().blockData();
        if (blockPipeline.isPresent()) {
            blockPipeline.get().registerProduceEndCallback(b -> {
                executionContext.getJob().cancelNotTerminatedStage("Job in the end of running");
                executionContext.getJob().collateTerminalState();
            });
        } else {
            executionContext.getJob().cancelNotTerminatedStage("Job in the end of running");
            executionContext.getJob().collateTerminalState();
        }
    }

    /**
     * Stages after an early break have no result from the loop; for example, with three stages
     * where the second fails, the third reaches defaultRecord unrecorded.
     */
    private void fillResult(List<ExecutionStage> divided, ExecutionResult executionResult) {
        //record all stages
        for (int i = 0; i < divided.size(); i++) {
            ExecutionStage executionStage = divided.get(i);
            if (executionResult.defaultRecord(executionStage.getStage(), new TaskExecutorCancelResult("unknown(OperatorSchedulerBase)(TODO)"))) {
            }
        }
    }

    @Override
    public ExecutionResult run(OperatorFactory execution, ExecutionContext executionContext) {
        // The job must still be STARTING, because run performs the transition itself through
        // job.run().
        Preconditions.checkState(executionContext.getJob().getTaskState() == TaskState.STARTING);
        List<ExecutionStage> divided = divide(execution, executionContext);
        ExecutionResult executionResult = new ExecutionResult(
                executionContext.getJob(),
                divided.stream().map(ExecutionStage::getStage).collect(Collectors.toList())
        );

        try {
            int pointer = 0;
            final int count = divided.size();
            while (pointer < count) {

                // Checked before every stage, including the first: a blocked job cancels the
                // result, and if a cancel was expected the job is switched to its expected
                // terminal state first.
                if (TaskTool.isBlocked(executionContext.getJob())) {
                    if (executionContext.getJob().isExpectCancel()) {
                        executionContext.getJob().switchExpectTerminalState();
                    }
                    executionResult.cancel(executionContext.getJob().getCancelMessage().orElse("unknown(OperatorSchedulerBase)"));
                    break;
                }
                // 申请worker
                ExecutionStage executionStage = divided.get(pointer);
                // Without a worker the pointer does not move: the loop sleeps WAIT_WORKER_TIME_MS
                // and retries the same stage, with no limit on attempts.
                Optional<Worker> worker = apply(executionContext.getResourceSpaceName(), executionContext);
                if (worker.isPresent()) {
                    // An expected break or a failed transition cancels the result, and the current
                    // stage is not run.
                    if (executionContext.getJob().getTaskState() == TaskState.STARTING) {
                        TaskStatusTransInfo statusTransInfo = executionContext.getJob().run();
                        if (statusTransInfo.isExpectBreak()) {
                            executionContext.getJob().switchExpectTerminalState();
                            executionResult.cancel(executionContext.getJob().getCancelMessage().orElse("unknown(OperatorSchedulerBase)"));
                            break;
                        } else if (!statusTransInfo.isOk()) {
                            executionResult.cancel(statusTransInfo.getFailedInfo().orElse("unknown(OperatorSchedulerBase)"));
                            break;
                        }
                    }
                    Future<TaskExecutorResult> resultFuture = worker.get().run(executionStage, executionContext.create(executionStage.getStage()));
                    try {
                        TaskExecutorResult taskExecutorResult = resultFuture.get();
                        executionResult.record(executionStage.getStage(), taskExecutorResult);
                        // An error or cancel result stops the loop and leaves the later stages to
                        // fillResult.
                        if (taskExecutorResult instanceof TaskExecutorErrorResult || taskExecutorResult instanceof TaskExecutorCancelResult) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interruption, or a failure inside the future, is recorded as an error
                        // for the current stage and ends the loop.
                        LOGGER.error("[log]scheduler got interrupted", e);
                        executionResult.record(executionStage.getStage(), new TaskExecutorErrorResult("[res]scheduler got interrupt", e));
                        break;
                    } catch (ExecutionException e) {
                        LOGGER.error("[log]scheduler got exception", e);
                        executionResult.record(executionStage.getStage(), new TaskExecutorErrorResult("[res]scheduler got exception", e));
                        break;
                    }
                    ++pointer;
                } else {
                    try {
                        Thread.sleep(WAIT_WORKER_TIME_MS);
                        LOGGER.info("[log] task:[{}] got waited {} ms", executionContext.getExecutionTask().getJob().getName(), WAIT_WORKER_TIME_MS);
                    } catch (InterruptedException e) {
                        LOGGER.error("[log]scheduler got interrupted", e);
                        executionResult.record(executionStage.getStage(), new TaskExecutorErrorResult("[res]scheduler got interrupt", e));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            executionContext.getJob().fail("operator scheduler failed", e);
            executionResult.fail("operator scheduler failed", e);
        }
        fillResult(divided, executionResult);
        ensureJobState(executionContext, executionResult);
        return executionResult;

    }

    protected Optional<Worker> apply(String space, ExecutionContext executionContext) {
        return workerManager.apply(space, executionContext.getType());
    }

    /**
     * Keeps the splitter's order, which is the order in which run executes the stages.
     */
    public List<ExecutionStage> divide(OperatorFactory execution, ExecutionContext executionContext) {
        OperatorSplitter splitter = splitterFactory.getSplitter(executionContext.getType());
        return splitter.divide(execution, executionContext)
                .stream()
                .map(o -> create(o, executionContext))
                .collect(Collectors.toList());
    }
}
