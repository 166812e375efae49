/*
 * Adapts a StreamMessageSender to OutputGate. Each message is passed unchanged to the sender, one
 * call for each message.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;

public class SingleOutputGate implements OutputGate {

    private final StreamMessageSender<StreamMessage> messageSender;

    public SingleOutputGate(StreamMessageSender<StreamMessage> messageSender){
        this.messageSender = messageSender;
    }


    @Override
    public void emitStreamMessage(StreamMessage message) {
        // No buffering or filtering here. Each message reaches the sender in the order it is
        // emitted.
        messageSender.emitMessage(message);
    }


}
