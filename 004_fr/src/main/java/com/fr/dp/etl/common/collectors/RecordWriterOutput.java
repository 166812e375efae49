/*
 * Sends each record and each mark message, unchanged and in call order, through the OutputGate to
 * downstream tasks. close is empty and does not close the gate, so releasing the gate is left to
 * its owner.
 */
package com.fr.dp.etl.common.collectors;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.runtime.dp.tasks.io.OutputGate;

/**
 * 负责向下游发送数据的io
 */
public class RecordWriterOutput implements Output<Record> {

    private final OutputGate messageSender;

    public RecordWriterOutput(OutputGate messageSender) {
        this.messageSender = messageSender;
    }

    @Override
    public void collect(StreamRecord<Record> record) {
        messageSender.emitStreamMessage(record);
    }

    @Override
    public void processEvent(StreamMarkMessage message) {
        messageSender.emitStreamMessage(message);
    }

    @Override
    public void close() {

    }
}
