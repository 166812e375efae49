package com.solberix.api.etl;

/**
 * Creates the executor that runs the steps of an ETL.
 */
public interface ETLExecutorFactory {

    ETLExecutor createEtlExecutor(ETLContext etlContext);
}
