/*
 * Receiver for plain Record values that can also be closed.
 */
package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.record.Record;

public interface CommonRecordReceiver extends RecordReceiver<Record> {
    void close();
}
