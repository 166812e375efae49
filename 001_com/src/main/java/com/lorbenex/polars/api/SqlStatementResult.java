/*
 * Outcome of one SQL statement: its kind, affected row count, success flag, cancel result,
 * optional failure and a data pipeline.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

public interface SqlStatementResult {
    SqlStatementResult.ResultType getResultType();

    long getAffectedRows();

    boolean isSuccess();

    BoolResult getCancelResult();

    Optional<Throwable> getFailedException();

    DataPipeline getDataPileLine();

    public static enum ResultType {
        //更新
        UPDATE,
        //查询
        QUERY,
        //取消
        CANCEL;
    }
}
