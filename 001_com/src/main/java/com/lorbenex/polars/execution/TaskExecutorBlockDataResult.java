/*
 * Successful task result that carries block data. It reports ok and data-bearing, and hands out
 * the wrapped BlockPipeline through blockData.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorBlockDataResult implements TaskExecutorResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecutorBlockDataResult.class);
    private final BlockPipeline  handler;

    /**
     * The pipeline must not be null, because blockData wraps it with Optional.of, which throws on
     * null.
     */
    public TaskExecutorBlockDataResult(@NotNull BlockPipeline handler) {
        this.handler = handler;
    }

    @Override
    public boolean isOk() {
        return true;
    }

    @Override
    public boolean dataResult() {
        return true;
    }

    @Override
    public String resultInfo() {
        // Data results have no text message, so callers get null here.
        return null;
    }

    @Override
    public Optional<BlockPipeline> blockData() {
        return Optional.of(handler);
    }

    @Override
    public Optional<Throwable> exception() {
        // A data result does not support asking for an exception: this throws
        // UnsupportedOperationException instead of returning an empty Optional.
        throw new UnsupportedOperationException();
    }
}
