/*
 * Result of a failed task. It is not ok and has no data; it holds an error message and an optional
 * cause.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorErrorResult implements TaskExecutorResult {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecutorErrorResult.class);

    private final String resultInfo;

    private final Throwable throwable;

    /**
     * throwable may be null. exception() then returns an empty Optional, because it wraps the
     * field with Optional.ofNullable.
     */
    public TaskExecutorErrorResult(String resultInfo, @Nullable Throwable throwable) {
        this.resultInfo = resultInfo;
        this.throwable = throwable;
    }

    /**
     * Message-only form for failures that have no Throwable, such as TaskOuterProgram reporting a
     * failed status transition.
     */
    public TaskExecutorErrorResult(String resultInfo) {
        this.resultInfo = resultInfo;
        this.throwable = null;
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
        return Optional.ofNullable(throwable);
    }
}
