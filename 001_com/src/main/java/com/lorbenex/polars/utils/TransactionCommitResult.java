package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.XDBInternalException;

import java.util.Optional;

/**
 * The outcome of committing or rolling back a transaction: the per-table results and the first
 * failure of the transaction itself, if any.
 */
public class TransactionCommitResult {
    private final TableCommitResult tableCommitResult = new TableCommitResult();
    private volatile XDBInternalException internalException;

    public TableCommitResult getTableCommitResult() {
        return tableCommitResult;
    }

    /**
     * Records a failure of the transaction; only the first one is kept.
     */
    public synchronized void failed(Throwable error) {
        if (internalException == null) {
            internalException = error instanceof XDBInternalException
                    ? (XDBInternalException) error
                    : new XDBInternalException(error);
        }
    }

    public Optional<XDBInternalException> getInternalException() {
        return Optional.ofNullable(internalException);
    }
}
