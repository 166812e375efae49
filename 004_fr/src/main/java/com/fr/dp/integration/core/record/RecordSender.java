/*
 * Sending side of a record channel: create records, send them to a writer, flush, then terminate
 * or shut down.
 */
package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.record.Record;

public interface RecordSender<T extends Record> {
    T createRecord();

    void waitReceiver() throws InterruptedException;

    void sendToWriter(T record);

    void flush();

    void terminate();

    void shutdown();
}
