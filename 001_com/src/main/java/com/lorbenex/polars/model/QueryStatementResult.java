/*
 * Pairs the transaction id of a query with the TaskExecutorResult its execution produced.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.execution.TaskExecutorResult;

public class QueryStatementResult extends StatementResult {

    private final TaskExecutorResult result;

    public QueryStatementResult(long transactionId, TaskExecutorResult result) {
        super(transactionId);
        this.result = result;
    }

    public TaskExecutorResult getResult() {
        return result;
    }

}
