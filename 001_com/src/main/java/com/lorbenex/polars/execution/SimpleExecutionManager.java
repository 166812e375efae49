/*
 * Feeds execution tasks to a fixed set of worker loops through a bounded queue. consume waits for
 * the job's resources and then enqueues the task, blocking while the queue is full, or records a
 * cancel or error result directly on the task. Each worker takes tasks one at a time, submits them
 * to its own factory, emits operator metrics and completes the task's result handler. Closing the
 * manager shuts down the executor that runs the workers. Trace spans, when present, are scoped to
 * the submitting call and finished when the result completes.
 */
package com.lorbenex.polars.execution;

import brave.Span;
import brave.Tracer;
import brave.Tracing;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleExecutionManager implements ExecutionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleExecutionManager.class);
    public final BlockingQueue<ExecutionTask> taskQueue;
    public final ExecutorService executorService;
    private final Consumer<PlanNode> planNodeConsumer;
    private final BiConsumer<TaskExecutorResult, ExecutionTask> metricPrinter;
    private final Closer closer;

    public SimpleExecutionManager(int capacity, Function<Integer, RocketFactory> builder, Consumer<PlanNode> planNodeConsumer) {
        this.closer = Closer.create();
        this.taskQueue = new ArrayBlockingQueue<>(capacity);
        // Requested with one more thread than the worker count; the loop below submits one eater
        // per queue slot, each built with its index, for example capacity 4 gives factories 0 to
        // 3.
        this.executorService = ExecutorManager.INSTANCE.applyFixed("polars-task-eater", capacity + 1);
        closer.register(() -> Utils.closeExecutorService(executorService));
        for (int i = 0; i < capacity; i++) {
            executorService.submit(new TaskEater(builder.apply(i), taskQueue));
        }
        this.planNodeConsumer = planNodeConsumer;
        this.metricPrinter = genMetricPrinter();
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }

    protected BiConsumer<TaskExecutorResult, ExecutionTask> genMetricPrinter() {
        return (result, executionTask) -> {
            try {
                if (result instanceof TaskExecutorBlockDataResult) {
                    // For block-data results the metrics are emitted only once the pipeline's
                    // producer ends, whatever the outcome, since the callback ignores its boolean;
                    // other results emit at once.
                    result.blockData().get().registerProduceEndCallback(b -> {
                        executionTask.getContext().getJobOperatorMetric().out(
                                executionTask.getPhaseNodeRecorder().getOriginal().get(),
                                executionTask.getOptimizedNode());
                    });
                } else {
                    executionTask.getContext().getJobOperatorMetric().out(
                            executionTask.getPhaseNodeRecorder().getOriginal().get(),
                            executionTask.getOptimizedNode());
                }
            } catch (Exception e) {
                LOGGER.error("Print task:[{}] got error", executionTask.getJob().getName(), e);
            }
        };
    }

    @Override
    public void consume(ExecutionTask executionTask) {
        Tracer.SpanInScope spanInScope = null;
        // The span is made current only for this call and is finished when the result handler
        // completes, which may happen later on a worker thread.
        if (executionTask.getTraceContext().isPresent()) {
            Span span = Tracing.current().tracer().toSpan(executionTask.getTraceContext().get());
            spanInScope = Tracing.current().tracer().withSpanInScope(span);
            executionTask.getResultHandler().thenRun(span::finish);
        }
        try {
            TaskStatusTransInfo taskStatusTransInfo = executionTask.getJob().waitResource();
            if (taskStatusTransInfo.isOk()) {
                try {
                    // Blocks while all queue slots are taken; an interrupt restores the flag and
                    // records the failure on the task instead of enqueueing it.
                    taskQueue.put(executionTask);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    String info = com.lorbenex.polars.utils.Utils.format("Submit task:{} interrupted", executionTask.getJob().getName());
                    LOGGER.error(info, e);
                    executionTask.catchException(info, e);
                }
            } else {
                if (taskStatusTransInfo.isExpectBreak()) {
                    // An expected break moves the job to its expected terminal state and yields a
                    // cancel result; any other refusal yields an error result using the failure
                    // text, or "unknown" when there is none.
                    executionTask.getJob().switchExpectTerminalState();
                    executionTask.setResult(new TaskExecutorCancelResult(TaskTool.cancelInfo(executionTask.getJob())));
                } else {
                    executionTask.setResult(new TaskExecutorErrorResult(TaskTool.errorInfo(executionTask.getJob(), taskStatusTransInfo.getFailedInfo().orElse("unknown"))));
                }
            }
        } finally {
            // Closing the scope here keeps the span from staying current on the calling thread
            // after consume returns.
            if (spanInScope != null) {
                spanInScope.close();
            }
        }
    }

    private class TaskEater implements Runnable {

        private final RocketFactory rocketFactory;
        private final BlockingQueue<ExecutionTask> blockingTaskQueue;

        public TaskEater(RocketFactory rocketFactory, BlockingQueue<ExecutionTask> blockingTaskQueue) {
            this.rocketFactory = rocketFactory;
            this.blockingTaskQueue = blockingTaskQueue;
            LOGGER.debug("Task Swallower start");
        }

        @Override
        public void run() {
            try {
                // Each eater handles one task at a time; an interrupt while waiting on take ends
                // the loop.
                while (!Thread.currentThread().isInterrupted()) {
                    ExecutionTask executionTask;
                    try {
                        executionTask = blockingTaskQueue.take();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        LOGGER.debug("Task Swallower finish");
                        return;
                    }
                    try {
                        TaskExecutorResult result = rocketFactory.submit(executionTask, planNodeConsumer);
                        //输出算子指标
                        try {
                            // Metric failures are swallowed so that the result handler is still
                            // completed.
                            metricPrinter.accept(result, executionTask);
                        } catch (Throwable e) {
                            LOGGER.error("Metric printer get error,throw and ignore", e);
                        }
                        executionTask.getResultHandler().complete(result);
                    } catch (Throwable e) {
                        LOGGER.warn("Execution task exec get error, set error to execution task", e);
                        // If even recording the exception fails, the task is left without a result
                        // and only a log line remains.
                        try {
                            executionTask.catchException("Task eater got exception", e);
                        } catch (Throwable t) {
                            LOGGER.error("execution task catch exception error, task state will be error. Please deal with it in time");
                        }
                    }
                }
            } catch (Throwable t) {
                // Anything escaping the loop is logged, and this eater's run method then returns,
                // leaving one fewer worker taking tasks.
                LOGGER.warn("Task eater get error, continue", t);
            }
        }
    }
}
