package com.lorbenex.polars.execution;

import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.execution.job.Job;

/**
 * Gives an operator its job, transaction and resource space.
 */
public interface OperatorContext {

    /**
     * Get the resource name related to the operator
     * @return resource name
     */
    String getResourceSpace();


    Job getJob();

    TransactionNut getTxn();
}
