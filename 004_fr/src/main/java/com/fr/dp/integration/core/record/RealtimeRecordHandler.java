package com.fr.dp.integration.core.record;

/**
 * Receives the records a real-time reader produces.
 */
public interface RealtimeRecordHandler {

    /**
     * Hands a record over, waiting while the receiver is full.
     */
    void handle(EventRecord record) throws InterruptedException;
}
