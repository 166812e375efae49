/*
 * Immutable allocation result whose success depends only on whether the result is non-null.
 */
package com.fr.dp.execute.resource;

import java.util.Optional;

/**
 * DPRunTimeResourceAllocateResult 的简单实现.
 */
public class DPRunTimeResourceAllocateResultImpl<T> implements DPRunTimeResourceAllocateResult<T> {
    private final T result;
    private final Optional<String> failedReason;

    /**
     * A null reason becomes Optional.empty, so getFailedReason never returns null.
     */
    private DPRunTimeResourceAllocateResultImpl(T result, String failedReason) {
        this.result = result;
        this.failedReason = Optional.ofNullable(failedReason);
    }

    private DPRunTimeResourceAllocateResultImpl(T result) {
        this(result, null);
    }

    public static <T> DPRunTimeResourceAllocateResultImpl<T> of(T result) {
        return new DPRunTimeResourceAllocateResultImpl<T>(result);
    }

    /**
     * ofEmpty and ofFailedReason both report failure, and only the latter carries a reason;
     * of(null) likewise counts as a failure with no reason.
     */
    public static <T> DPRunTimeResourceAllocateResultImpl<T> ofEmpty() {
        return new DPRunTimeResourceAllocateResultImpl<T>(null);
    }

    public static <T> DPRunTimeResourceAllocateResultImpl<T> ofFailedReason(String failedReason) {
        return new DPRunTimeResourceAllocateResultImpl<T>(null, failedReason);
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public boolean isSuccess() {
        return result != null;
    }

    @Override
    public Optional<String> getFailedReason() {
        return failedReason;
    }
}
