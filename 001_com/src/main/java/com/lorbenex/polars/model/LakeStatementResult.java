/*
 * Pairs the transaction id of a lake statement with the TaskExecutorResult its execution produced.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.execution.TaskExecutorResult;

public class LakeStatementResult extends StatementResult {

    private final TaskExecutorResult result;

    public LakeStatementResult(long transactionId, TaskExecutorResult result) {
        super(transactionId);
        this.result = result;
    }

    public TaskExecutorResult getResult() {
        return result;
    }

}
