package com.fr.dp.integration.core.transport.channel;

import com.fr.dp.integration.core.transport.PushCallback;

import java.util.Collection;

/**
 * A channel of several topics, one per source table. A push is acknowledged through its
 * callback; the reading of a table's topic can be paused and resumed.
 */
public interface MultiTopicAckChannel<T> {

    /**
     * Pushes the record to the topic; the callback, when given, is told the outcome.
     */
    void push(String topic, T record, PushCallback callback);

    /**
     * Fills the collection with the records read next, from the topics not paused.
     */
    void pullAll(Collection<T> buffer);

    void pauseTable(String tableId);

    void resumeTable(String tableId);

    void shutdown();
}
