/*
 * Read side of an exchange: callers pull batches into their own collection and can pause or resume
 * single tables, while single-record reads through getFromReader throw
 * UnsupportedOperationException.
 */
package com.fr.dp.integration.core.transport.exchanger;

import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.RecordReceiver;

import java.util.Collection;

public interface EventRecordReceiver extends RecordReceiver<EventRecord> {
    @Override
    default EventRecord getFromReader() {
        throw new UnsupportedOperationException();
    }

    void pullAll(Collection<EventRecord> buffer);

    void pause(String tableId);

    void resume(String tableId);

    void shutdown();
}
