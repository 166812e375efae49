/*
 * Passes stream messages from senders to receivers through one bounded in-memory queue of 512
 * slots. Each object is both the sender and the receiver, so createReceiver returns the object
 * itself. A sender blocks while the queue is full.
 */
package com.fr.dp.etl.common.exchanger;

import com.fr.dp.etl.common.exchanger.message.StreamMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class FDLStreamRecordExchanger<T> implements StreamMessageSender<StreamMessage>, StreamMessageReceiver<StreamMessage> {
    private final BlockingQueue<StreamMessage> deque = new LinkedBlockingDeque<>(512);


    @Override
    public StreamMessage receiveMessage() {
        try {
            // Waits at most five seconds and returns null if nothing arrives, so callers must
            // handle null.
            return deque.poll(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void emitMessage(StreamMessage record) {
        try {
            deque.put(record);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public StreamMessageReceiver<StreamMessage> createReceiver() {
        return this;
    }
}
