/*
 * Declares the service that runs a statement and returns its result. It also provides a static
 * helper that turns failed results into XDBInternalException.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;

import java.util.Optional;

public interface StatementExecuteService extends com.lorbenex.polars.core.component.Service {

    /**
     * Returns the result unchanged unless it is an error result, or an ETL result whose task
     * carries an exception. In both of those cases it throws, wrapping the cause.
     */
    static StatementResult throwException(StatementResult result) {
        if (result instanceof StatementErrorResult) {
            throw new XDBInternalException(((StatementErrorResult) result).getException());
        }
        if (result instanceof ETLStatementResult) {
            TaskExecutorResult taskExecutorResult = ((ETLStatementResult) result).getResult();
            Optional<Throwable> exception = taskExecutorResult.exception();
            if (exception.isPresent()) {
                throw new XDBInternalException(exception.get());
            }
        }
        return result;
    }

    StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext);

    /**
     * The timeout is dropped unless an implementation overrides this method.
     */
    default StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext, long timeoutMillisecond) {
        return execute(statement, context, txnContext);
    }

}
