/*
 * Result of a cancelled task. It is not ok and carries no data and no exception, only the cancel
 * message given at construction.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorCancelResult implements TaskExecutorResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecutorCancelResult.class);

    private final String resultInfo;

    /**
     * The message is stored as given. TaskOuterProgram passes text that names the task, or the
     * cancel reason.
     */
    public TaskExecutorCancelResult(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    @Override
    public boolean isOk() {
        return false;
    }

    @Override
    public boolean dataResult() {
        return false;
    }

    @Override
    public String resultInfo() {
        return resultInfo;
    }

    @Override
    public Optional<BlockPipeline> blockData() {
        return Optional.empty();
    }

    @Override
    public Optional<Throwable> exception() {
        return Optional.empty();
    }
}
