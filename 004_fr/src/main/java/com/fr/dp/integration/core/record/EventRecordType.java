package com.fr.dp.integration.core.record;

/**
 * Kinds of real-time event records: row changes, rows read by the full sync, and control events.
 */
public enum EventRecordType {

    INSERT,

    UPDATE,

    DELETE,

    /**
     * A row read by the full (snapshot) sync.
     */
    READ,

    /**
     * The incremental sync starts from here.
     */
    INCREMENTAL_START,

    /**
     * Statistics are to be reset.
     */
    RESET_STATS
}
