package com.solberix.spider.etl.job.common;

/**
 * State of one ETL run: the description of its SQL and the work to do before the SQL runs and
 * after it ends.
 */
public interface EtlExecuteContext {

    EtlDescription getDescription();

    /**
     * Registers a step run by doPreProcess and its undo run by doPostProcess.
     */
    void addProcess(Runnable preProcess, Runnable postProcess);

    /**
     * Runs the registered pre-process steps in order.
     */
    void doPreProcess();

    /**
     * Undoes the pre-process steps that ran, newest first. Safe to call more than once and before
     * doPreProcess.
     */
    void doPostProcess();
}
