/*
 * Per-operator stream counter that accumulates record counts, byte sizes and dirty-data counts
 * between reports. Increments and reporting share the object lock, so no increment can land while
 * reportSelf hands the counter to a consumer, and the values the consumer reads are exactly the
 * ones then reset to zero. The isReporting flag lets report return at once instead of waiting when
 * a report is already running, including a nested report from inside the consumer.
 */
package com.fr.dp.etl.common.statistics;

import com.fr.dp.etl.common.operators.StreamOperatorType;

import java.util.function.Consumer;

public class SimpleStreamCounter implements StreamCounter {
    private final String operatorId;
    private final String operatorName;
    private final StreamOperatorType operatorType;
    /**
     * number, byteSize and the dirty-data count are changed under the object lock.
     */
    private long number;
    private long byteSize;
    private volatile long dirtyDataNumber;
    private volatile boolean isReporting = false;

    public SimpleStreamCounter(String operatorId, String operatorName, StreamOperatorType operatorType) {
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        this.operatorType = operatorType;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public StreamOperatorType getOperatorType() {
        return operatorType;
    }

    @Override
    public synchronized void incNumber() {
        this.number += 1;
    }

    @Override
    public synchronized void incDeltaNumber(long number) {
        this.number += number;
    }

    @Override
    public synchronized void incByteSize(long byteSize) {
        this.byteSize += byteSize;
    }

    @Override
    public long getReadNumber() {
        return this.number;
    }

    @Override
    public long getByteSize() {
        return this.byteSize;
    }

    @Override
    public synchronized void incDirtyDataNumber() {
        this.dirtyDataNumber += 1;
    }

    @Override
    public synchronized void decDirtyDataNumber() {
        this.dirtyDataNumber -= 1;
    }

    @Override
    public long getDirtyDataNumber() {
        return dirtyDataNumber;
    }

    @Override
    public void report(Consumer<StreamCounter> streamCounterConsumer) {
        if (isReporting) {
            return;
        }
        reportSelf(streamCounterConsumer);
    }

    public synchronized void reportSelf(Consumer<StreamCounter> streamCounterConsumer) {
        isReporting = true;
        try {
            // If the consumer throws, reportSuccess is skipped and the counts carry over to the
            // next report; only the flag is cleared.
            streamCounterConsumer.accept(this);
            reportSuccess();
        } finally {
            isReporting = false;
        }
    }

    private void reportSuccess() {
        // Runs while reportSelf still holds the lock, so increments arriving during the report
        // wait and count toward the next one.
        this.number = 0;
        this.byteSize = 0;
        this.dirtyDataNumber = 0;
    }
}
