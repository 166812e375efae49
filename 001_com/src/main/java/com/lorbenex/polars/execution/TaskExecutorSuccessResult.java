/*
 * Result of a task that finished without producing data. isOk is true, dataResult is false, and
 * the only content is the message passed in.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorSuccessResult implements TaskExecutorResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecutorSuccessResult.class);

    private final String resultInfo;

    public TaskExecutorSuccessResult(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    @Override
    public boolean isOk() {
        return true;
    }

    @Override
    public boolean dataResult() {
        // False here separates a plain success from TaskExecutorBlockDataResult, which is also ok
        // but returns true.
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
