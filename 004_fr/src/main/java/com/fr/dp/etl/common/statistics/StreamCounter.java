/*
 * Contract for a per-operator counter of records, bytes and dirty data. The report method hands
 * the counter to a consumer, and an implementation may reset its counts once that call returns.
 */
package com.fr.dp.etl.common.statistics;

import com.fr.dp.etl.common.operators.StreamOperatorType;

import java.util.function.Consumer;

public interface StreamCounter {
    String getOperatorId();

    String getOperatorName();

    StreamOperatorType getOperatorType();

    void incNumber();

    void incDeltaNumber(long number);

    void incByteSize(long byteSize);

    long getReadNumber();

    long getByteSize();

    void incDirtyDataNumber();

    void decDirtyDataNumber();

    long getDirtyDataNumber();

    void report(Consumer<StreamCounter> streamCounterConsumer);
}
