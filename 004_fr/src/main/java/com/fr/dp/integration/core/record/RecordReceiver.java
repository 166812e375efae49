/*
 * Receiving side of a record channel: pull the next record, or shut down.
 */
package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.record.Record;

public interface RecordReceiver<T extends Record> {

    T getFromReader();

    void shutdown();
}
