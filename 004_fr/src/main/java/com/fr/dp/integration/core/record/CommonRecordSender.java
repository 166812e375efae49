/*
 * Sender fixed to the plain Record type; it adds no methods.
 */
package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.record.Record;

public interface CommonRecordSender extends RecordSender<Record> {
}
