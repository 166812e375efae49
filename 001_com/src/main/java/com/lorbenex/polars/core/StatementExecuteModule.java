/*
 * Declares statement execution with a timeout in milliseconds. The shorter form passes
 * Long.MAX_VALUE, the largest long, as the timeout.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;

public interface StatementExecuteModule {

    default StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext) {
        return executeInternal(statement, context, txnContext, Long.MAX_VALUE);
    }

    StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext, long timeoutMillisecond);

}
