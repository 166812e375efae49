/*
 * Passes messages from an InputGate to an Output one per call, without changing them. DATA
 * messages go to collect as stream records and MARK messages go to processEvent. Other message
 * types are dropped, but the call still returns MORE_AVAILABLE. An empty result from the gate
 * returns END_OF_INPUT, and this is the only other status returned.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessageType;

import java.util.Optional;

public class StreamOneInputProcessor<RowData> implements StreamInputProcessor{
    private final InputGate<StreamMessage> input;
    private final Output<RowData> output;

    public StreamOneInputProcessor(InputGate<StreamMessage> input, Output<RowData> output){
        this.input = input;
        this.output = output;
    }

    @Override
    public DataInputStatus processInput() throws Exception {
        Optional<StreamMessage> recordOptional =input.getNext();
        if(recordOptional.isPresent()){
            StreamMessage message = recordOptional.get();
            if(message.getMessageType()== StreamMessageType.DATA){
                // This cast is unchecked. If the payload is not RowData, the error shows up only
                // downstream when it is used.
                StreamRecord<RowData> streamRecord = (StreamRecord<RowData>)message;
                output.collect(streamRecord);
            }else if(message.getMessageType() == StreamMessageType.MARK){
                StreamMarkMessage markMessage = (StreamMarkMessage)message;
                output.processEvent(markMessage);
            }
            // Returned for any message received, including one that was dropped, so callers keep
            // looping until the gate is empty.
            return DataInputStatus.MORE_AVAILABLE;
        }
        return DataInputStatus.END_OF_INPUT;
    }
}
