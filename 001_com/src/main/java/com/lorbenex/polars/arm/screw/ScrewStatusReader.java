/*
 * Exposes the read methods of one ScrewStatus without its success() and fail() writers. It holds
 * the live status, not a snapshot, so counts read later include runs recorded after the reader was
 * made.
 */
package com.lorbenex.polars.arm.screw;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewStatusReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewStatusReader.class);

    private final ScrewStatus status;

    public ScrewStatusReader(ScrewStatus status) {
        this.status = status;
    }

    public List<ScrewStatus.ExecutionInfo> getExecutionStatus() {
        return status.getExecutionStatus();
    }

    public long getExecutionCount() {
        return status.getExecutionCount();
    }

    public long getSuccessCount() {
        return status.getSuccessCount();
    }

    public long getFailedCount() {
        return status.getFailedCount();
    }
}
