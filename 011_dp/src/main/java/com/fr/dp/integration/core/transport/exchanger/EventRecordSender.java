/*
 * Write side of an exchange: records are sent one at a time, with or without a push callback. The
 * inherited writer path, record creation, terminate and waitReceiver all throw
 * UnsupportedOperationException unless an implementation overrides them.
 */
package com.fr.dp.integration.core.transport.exchanger;

import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.RecordSender;
import com.fr.dp.integration.core.transport.PushCallback;

public interface EventRecordSender extends RecordSender<EventRecord> {

    void send(EventRecord record);

    void send(EventRecord record, PushCallback callback);

    @Override
    default void sendToWriter(EventRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    default EventRecord createRecord() {
        throw new UnsupportedOperationException();
    }

    default void terminate() {
        throw new UnsupportedOperationException();
    }

    default void waitReceiver() {
        throw new UnsupportedOperationException();
    }
}
