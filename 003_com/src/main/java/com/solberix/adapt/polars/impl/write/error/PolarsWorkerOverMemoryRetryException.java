/*
 * Executor retry exception that also carries over-memory-limit details, given at construction and
 * returned by the getter; the string argument becomes the message, not a cause.
 */
package com.solberix.adapt.polars.impl.write.error;

import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;

public class PolarsWorkerOverMemoryRetryException extends PolarsExecutorRetryException {

    private final OverMemoryLimitInfo overMemoryLimitInfo;

    public PolarsWorkerOverMemoryRetryException(String cause, OverMemoryLimitInfo overMemoryLimitInfo) {
        super(cause);
        this.overMemoryLimitInfo = overMemoryLimitInfo;

    }

    public OverMemoryLimitInfo getOverMemoryLimitInfo() {
        return overMemoryLimitInfo;
    }
}
