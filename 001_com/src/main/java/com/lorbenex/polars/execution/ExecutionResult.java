/*
 * Collects one result per stage of a job and reduces them to a single job outcome. Stage executors
 * report through record or defaultRecord, and cancel or fail can fix the outcome before all stages
 * report. getTaskResult computes the outcome and caches it once every stage has reported. All
 * methods synchronize on the instance, so recording, cancelling and reading never interleave.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.StandardTask;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务执行结果
 *
 */
@ThreadSafe
public class ExecutionResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionResult.class);

    /**
     * Keyed by stage, and each stage holds at most one result; the first stored result wins.
     */
    private final Map<Stage, TaskExecutorResult> stageResults = new HashMap<>();
    private final List<Stage> stages;
    private final Job job;
    /**
     * Once set it is never replaced, because cancel, fail and getTaskResult all check it first.
     */
    private TaskExecutorResult finalResult;

    public ExecutionResult(Job job, List<Stage> stages) {
        // Order matters: getTaskResult scans stages in this order and uses the last stage's result
        // as the success outcome.
        this.stages = ImmutableList.copyOf(stages);
        this.job = job;
    }

    public synchronized void record(Stage stage, TaskExecutorResult executorResult) {
        if (!stageResults.containsKey(stage)) {
            stageResults.put(stage, executorResult);
        } else {
            throw new IllegalStateException("The stage:[" + stage.getName() + "] exists");
        }
    }

    /**
     * 一般记录这个，防止cancel成功却还执行到这里。
     */
    public synchronized boolean defaultRecord(Stage stage, TaskExecutorResult executorResult) {
        // Unlike record, a second result for the same stage is ignored and reported as false
        // instead of throwing.
        if (!stageResults.containsKey(stage)) {
            stageResults.put(stage, executorResult);
            return true;
        } else {
            return false;
        }
    }

    public synchronized void cancel(String info) {
        // Only the first of cancel, fail or a computed outcome may set the final result; a later
        // cancel or fail throws.
        if (finalResult == null) {
            finalResult = new TaskExecutorCancelResult("Job:[" + job.getName() + "] cancelled,info:" + info);
        } else {
            throw new IllegalStateException("Can't cancel now");
        }
    }

    public synchronized void fail(String info, Exception e) {
        if (finalResult == null) {
            finalResult = new TaskExecutorErrorResult("Job:[" + job.getName() + "] cancelled,info:" + info, e);
        } else {
            throw new IllegalStateException("Can't cancel now");
        }
    }

    /**
     * 返回StageExecutor的结果
     */
    public synchronized TaskExecutorResult getTaskResult() {
        if (finalResult != null) {
            return finalResult;
        }
        // Collects stages with no result yet, but throws only after the scan, so a cancel or error
        // found later in the list still wins.
        List<Stage> notTerminal = new ArrayList<>();
        for (Stage stage : stages) {
            TaskExecutorResult taskExecutorResult = stageResults.get(stage);
            if (taskExecutorResult == null) {
                notTerminal.add(stage);
            }
            // The first cancel or error result in stage order becomes the job outcome. For
            // example, with stages A, B, C where B errored and C has no result, B's error is
            // returned without throwing for C. The job's unfinished stages are then cancelled and
            // its terminal state collated.
            if (taskExecutorResult instanceof TaskExecutorCancelResult ||
                    taskExecutorResult instanceof TaskExecutorErrorResult) {
                finalResult = taskExecutorResult;
                job.cancelNotTerminatedStage("Job in the end of running");
                job.collateTerminalState();
                return finalResult;
            }
        }
        if (!notTerminal.isEmpty()) {
            String[] names = notTerminal.stream().map(StandardTask::getName).toArray(String[]::new);
            throw new IllegalStateException("Stage:[" + Arrays.toString(names) + "] result not exist");
        }
        //The final success result is not null
        finalResult = stageResults.get(stages.get(stages.size() - 1));
        return finalResult;
    }
}
