/*
 * Wraps another Output and counts what passes through it: each record bumps the counter's number
 * and byte size and is then forwarded unchanged. One counter is made per operator and handed to
 * the statistics collector at construction, again on each CountingMarkMessage, and once more on
 * close, so the collector sees the counts at each of those points.
 */
package com.fr.dp.etl.common.collectors;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.CountingMarkMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.operators.StreamOperatorType;
import com.fr.dp.etl.common.statistics.SimpleStreamCounter;
import com.fr.dp.etl.common.statistics.StreamCounter;

/**
 * 计数
 */
public class CountingOutput implements Output<Record> {

    private final Output<Record> output;

    private final StreamCounter counter;

    private final StreamStatisticInfoCollector statisticInfoCollector;

    public CountingOutput(Output<Record> output,
                          StreamStatisticInfoCollector statisticInfoCollector,
                          String operatorId,
                          String operatorName,
                          StreamOperatorType operatorType) {
        this.output = output;
        this.counter = new SimpleStreamCounter(operatorId, operatorName, operatorType);
        this.statisticInfoCollector = statisticInfoCollector;
        this.statisticInfoCollector.collect(this.counter);
    }

    @Override
    public void collect(StreamRecord<Record> record) {
        // Counting happens before forwarding, so a record is still counted if the wrapped output
        // then throws.
        counter.incNumber();
        counter.incByteSize(record.getValue().getByteSize());
        output.collect(record);
    }

    @Override
    public void processEvent(StreamMarkMessage message) {
        if (message instanceof CountingMarkMessage) {
            statisticInfoCollector.collect(counter);
        }
        output.processEvent(message);
    }

    @Override
    public void close() {
        // The final counter is handed over before the wrapped output is closed.
        statisticInfoCollector.collect(counter);
        output.close();
    }
}
