/*
 * Lets one multi-topic acknowledging channel act as both sender and receiver. Each sent record is
 * given a topic name by the route provider and pushed with its callback, which may be null. Pulls
 * drain the channel into the caller's buffer. Pause, resume and shutdown are handed straight to
 * the channel, and flush does nothing.
 */
package com.fr.dp.integration.core.transport.exchanger;

import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.transport.PushCallback;
import com.fr.dp.integration.core.transport.channel.MultiTopicAckChannel;
import com.fr.dp.integration.core.transport.channel.RecordRouteProvider;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.Collection;

public class BufferedEventRecordExchanger implements EventRecordSender, EventRecordReceiver {

    private MultiTopicAckChannel<EventRecord> topicAckChannel;
    private RecordRouteProvider recordRouteProvider;


    public BufferedEventRecordExchanger(MultiTopicAckChannel<EventRecord> topicAckChannel, RecordRouteProvider<EventRecord> recordRouteProvider) {
        this.topicAckChannel = topicAckChannel;
        this.recordRouteProvider = recordRouteProvider;
    }

    @Override
    public void pullAll(Collection<EventRecord> buffer) {
        Validate.notNull(buffer);
        // The buffer is emptied first, so after the call it holds only what this pull returned and
        // no leftovers from the caller's earlier batch.
        buffer.clear();
        topicAckChannel.pullAll(buffer);
    }


    @Override
    public void send(EventRecord record) {
        send(record, null);
    }

    @Override
    public void send(EventRecord record, PushCallback callback) {
        // The topic is chosen per record, so records with different routes can land in different
        // topics of the same channel.
        final String route = recordRouteProvider.route(record);
        topicAckChannel.push(route, record, callback);
    }


    @Override
    public void pause(String tableId) {
        topicAckChannel.pauseTable(tableId);
    }

    @Override
    public void resume(String tableId) {
        topicAckChannel.resumeTable(tableId);
    }


    public void flush() {
        //do nothing
    }

    @Override
    public void shutdown() {
        topicAckChannel.shutdown();
    }
}
