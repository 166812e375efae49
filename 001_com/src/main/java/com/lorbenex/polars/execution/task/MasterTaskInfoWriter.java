package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.execution.job.MasterTaskInfo;

/**
 * Data structure to save task on disk
 *
 */
public interface MasterTaskInfoWriter {

    /**
     * Call before adding tasks; each batch then ends with commit or rollback.
     */
    void open();

    void addTerminatedTask(MasterTaskInfo task);

    void commit();

    void rollback();

}
