package com.fr.dp.integration.core.transport;

import com.fr.dp.integration.core.record.EventRecord;

/**
 * Told when a pushed record is stored in the channel, or failed to be.
 */
@FunctionalInterface
public interface PushCallback {

    /**
     * @param record    the record pushed
     * @param metaData  where it is stored; null when the push failed
     * @param exception the failure, or null
     */
    void onCompletion(EventRecord record, DPRecordMetaData metaData, Exception exception);
}
