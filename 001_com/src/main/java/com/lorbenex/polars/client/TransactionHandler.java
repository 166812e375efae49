/*
 * Callback pair that marks the start and the end of a transaction, with the reason it ended.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Transaction;

import org.jetbrains.annotations.Nullable;

public interface TransactionHandler {
    void begin(Transaction transaction, long transactionId);

    /**
     * The transaction may be null at the end; only the id is always supplied.
     */
    void end(@Nullable Transaction transaction, long transactionId, Cause cause);

    enum Cause {
        COMMIT,
        ROLLBACK,
        ORPHAN
    }
}
