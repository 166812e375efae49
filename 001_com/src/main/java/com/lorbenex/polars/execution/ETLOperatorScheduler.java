/*
 * ETL operator scheduler; all its behaviour comes from the base class, built on the given worker
 * manager.
 */
package com.lorbenex.polars.execution;

public class ETLOperatorScheduler extends OperatorSchedulerBase {

    public ETLOperatorScheduler(WorkerManager worker) {
        super(worker);
    }
}
