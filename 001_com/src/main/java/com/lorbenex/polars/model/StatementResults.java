/*
 * Factory helpers that build a StatementErrorResult from either a transaction context's id or a
 * raw transaction id.
 */
package com.lorbenex.polars.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatementResults {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatementResults.class);

    public static StatementResult createErrorResult(TxnContext context, Throwable throwable) {
        return new StatementErrorResult(context.transactionId, throwable);
    }

    public static StatementResult createErrorResult(long txnId, Throwable throwable) {
        return new StatementErrorResult(txnId, throwable);
    }
}
