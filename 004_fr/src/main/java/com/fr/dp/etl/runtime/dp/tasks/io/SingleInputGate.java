/*
 * Adapts a StreamMessageReceiver to the InputGate interface. Each getNext call receives one
 * message and wraps it in an Optional.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;

import java.io.IOException;
import java.util.Optional;

public class SingleInputGate implements InputGate<StreamMessage> {

    private final StreamMessageReceiver<StreamMessage> recordReceiver;

    public SingleInputGate(StreamMessageReceiver<StreamMessage> recordReceiver){
        this.recordReceiver = recordReceiver;
    }

    @Override
    public Optional<StreamMessage> getNext() throws IOException, InterruptedException {
        StreamMessage message = recordReceiver.receiveMessage();
        // A null from the receiver becomes an empty Optional. Both processors here read that as
        // END_OF_INPUT.
        if(message != null){
            return Optional.of(message);
        }
        return Optional.empty();
    }


}
