/*
 * Wraps a SqlStatementResult in the ResultBase form and forwards the success flag, type, failure,
 * pipeline and cancel result to it.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

public class StatementResult extends ResultBase {
    private SqlStatementResult result;

    public StatementResult(String desc, SqlStatementResult result) {
        super(desc);
        this.result = result;
    }

    /**
     * Success is whatever the wrapped result reports. A null wrapped result makes this method and
     * every getter throw.
     */
    public boolean ok() {
        return this.result.isSuccess();
    }

    public SqlStatementResult.ResultType getResultType() {
        return this.result.getResultType();
    }

    public Optional<Throwable> getFailedException() {
        return this.result.getFailedException();
    }

    public DataPipeline getDataPileLine() {
        return this.result.getDataPileLine();
    }

    public BoolResult getCancelResult() {
        return this.result.getCancelResult();
    }
}
