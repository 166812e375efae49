/*
 * Chooses the concrete Output for an operator. Across a task boundary, messages go through a
 * SingleOutputGate into a RecordWriterOutput. Inside a task, records are handed straight to the
 * next operator through a ChainingOutput.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder.output;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.ChainingOutput;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.collectors.RecordWriterOutput;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.OneInputStreamOperator;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.runtime.dp.tasks.io.SingleOutputGate;

public class CommonOutputBuilder implements OutputBuilder<Record> {

    public CommonOutputBuilder() {

    }

    @Override
    public Output<Record> buildOutPutBetweenTasks(StreamOperator<Record> currentOperator, StreamMessageSender<StreamMessage> sender) {
        // The gate wraps the sender, so the RecordWriterOutput writes messages without knowing
        // which channel the sender uses.
        SingleOutputGate outputGate = new SingleOutputGate(sender);
        return new RecordWriterOutput(outputGate);
    }

    @Override
    public Output<Record> buildOutPutInsideTask(StreamOperator<Record> currentOperator, StreamOperator<Record> nextOperator) {
        // Precondition: the next operator must be a OneInputStreamOperator, or this cast throws
        // ClassCastException while the chain is being built.
        return new ChainingOutput((OneInputStreamOperator<Record, Record>) nextOperator);
    }
}
