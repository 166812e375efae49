package com.lorbenex.polars.log;

/**
 * Where an entry was logged and the operation number given to it.
 */
public class CommitLogResult {

    public final LogSequenceNumber logSequenceNumber;
    public final OperationSequenceNumber operationSequenceNumber;

    public CommitLogResult(LogSequenceNumber logSequenceNumber, OperationSequenceNumber operationSequenceNumber) {
        this.logSequenceNumber = logSequenceNumber;
        this.operationSequenceNumber = operationSequenceNumber;
    }

    @Override
    public String toString() {
        return "CommitLogResult{" + logSequenceNumber + ", " + operationSequenceNumber + "}";
    }
}
