/*
 * Routes metric messages to a recorder chosen by the message's exact runtime class. When no
 * recorder is registered for that class, it falls back to a default recorder that hands the
 * message straight to MetricRegistry's metric. The factory is itself a MessageRecorder and a
 * lazily created singleton, so callers submit through getInstance() and register per-class
 * recorders with putRecorder.
 */
package com.fr.intelli.metrics;

import com.fr.intelli.record.MetricRegistry;
import com.fr.log.message.AbstractMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Message Recorder Factory
 */
public class MessageRecorderFactory implements MessageRecorder {
    /**
     * Keyed by exact class, so a recorder registered for a class is not used for its subclasses.
     * Reads and writes happen only inside the synchronized methods.
     */
    private final Map<Class<? extends AbstractMessage>, MessageRecorder> recorderMap = new HashMap<Class<? extends AbstractMessage>, MessageRecorder>();
    private static class InstanceHolder{
        static MessageRecorderFactory instance = new MessageRecorderFactory();
    }
    public static MessageRecorderFactory getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Its asynchronous path just runs the synchronous submit on the caller's thread.
     */
    private final MessageRecorder defaultRecorder = new MessageRecorder() {
        @Override
        public void asyncSubmit(AbstractMessage message) {
            syncSubmit(message);
        }

        @Override
        public void syncSubmit(AbstractMessage message) {
            MetricRegistry.getMetric().submit(message);
        }
    };

    private MessageRecorderFactory(){}

    public synchronized void putRecorder(Class<? extends AbstractMessage> messageClass, MessageRecorder recorder){
        recorderMap.put(messageClass, recorder);
    }

    public synchronized void remove(Class<? extends AbstractMessage> messageClass){
        recorderMap.remove(messageClass);
    }


    private synchronized MessageRecorder getRecorder(Object message){
        MessageRecorder recorder = recorderMap.get(message.getClass());
        if (recorder == null){
            recorder = defaultRecorder;
        }
        return recorder;
    }

    @Override
    public void asyncSubmit(AbstractMessage message) {
        // Null messages are dropped without error.
        if (message != null){
            getRecorder(message).asyncSubmit(message);
        }
    }

    @Override
    public void syncSubmit(AbstractMessage message) {
        if (message != null){
            getRecorder(message).syncSubmit(message);
        }
    }
}
