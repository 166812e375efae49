/*
 * Pairs the transaction id of an ETL statement with the TaskExecutorResult its execution produced.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.execution.TaskExecutorResult;

public class ETLStatementResult extends StatementResult {

    private final TaskExecutorResult result;

    public ETLStatementResult(long transactionId, TaskExecutorResult result) {
        super(transactionId);
        this.result = result;
    }

    public TaskExecutorResult getResult() {
        return result;
    }

}
