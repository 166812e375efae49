/*
 * Carries records over two channels in turn. Records sent before one of type INCREMENTAL_START go
 * into the first channel. That record pushes a terminate record into the first channel and sets
 * the switched flag, so it and every later record are routed into the second channel. Readers pull
 * from the first channel until the terminate record arrives, shut that channel down, and read the
 * second from then on. Pause and resume do nothing here.
 */
package com.fr.dp.integration.core.transport.exchanger;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.TerminateRecord;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.transport.PushCallback;
import com.fr.dp.integration.core.transport.channel.MultiTopicAckChannel;
import com.fr.dp.integration.core.transport.channel.RecordRouteProvider;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ChainedEventRecordExchanger implements EventRecordSender, EventRecordReceiver {

    private DefaultChannel firstChannel;
    private MultiTopicAckChannel<EventRecord> secondChannel;
    /**
     * Set by send and never reset; volatile so threads calling send see the change.
     */
    private volatile boolean switched = false;
    private RecordRouteProvider recordRouteProvider;


    public ChainedEventRecordExchanger(Configuration configuration,
                                       DefaultChannel firstChannel,
                                       MultiTopicAckChannel<EventRecord> secondChannel,
                                       RecordRouteProvider recordRouteProvider) {
        Validate.notNull(configuration, "Configuration can not be null.");
        this.firstChannel = firstChannel;
        this.secondChannel = secondChannel;
        this.recordRouteProvider = recordRouteProvider;
    }

    @Override
    public void pullAll(Collection<EventRecord> buffer) {
        Validate.notNull(buffer);
        buffer.clear();
        // The first channel's shutdown, not the switched flag, picks the source, so records queued
        // before the terminate record are still drained before the second channel is read.
        if (!this.firstChannel.isShutdown()) {
            pullFromFirstChannel(buffer);
        } else {
            secondChannel.pullAll(buffer);
        }
    }


    private void pullFromFirstChannel(Collection<EventRecord> buffer) {
        Validate.notNull(buffer);
        buffer.clear();
        final Collection<Record> tempBuffer = new ArrayList<Record>();
        firstChannel.pullAll(tempBuffer);
        for (Record r : tempBuffer) {
            // The terminate record never reaches the caller, and the break leaves everything after
            // it in this batch out of the buffer.
            if (!(r instanceof TerminateRecord)) {
                buffer.add((EventRecord) r);
            } else {
                firstChannel.shutdown();
                break;
            }
        }
    }


    @Override
    public void send(EventRecord record) {
        send(record, null);
    }

    @Override
    public void send(EventRecord record, PushCallback callback) {
        // The switch check runs before routing, so the INCREMENTAL_START record itself goes to the
        // second channel, after the terminate record has been queued in the first.
        maybeHandleChannelSwitch(record);
        if (switched) {
            final String route = recordRouteProvider.route(record);
            secondChannel.push(route, record, callback);
        } else {
            firstChannel.pushAll(Collections.singleton((Record) record));
        }
    }

    private void maybeHandleChannelSwitch(EventRecord record) {
        final EventRecordType type = record.getType();
        if (type.equals(EventRecordType.INCREMENTAL_START)) {
            //first channel is end
            firstChannel.pushTerminate(TerminateRecord.get());
            switched = true;
        }
    }

    public void flush() {
        //do nothing
    }


    @Override
    public void pause(String tableId) {
        //do nothing
    }

    @Override
    public void resume(String tableId) {
        //do nothing
    }

    @Override
    public void shutdown() {
        // The guard skips the first channel if a reader already shut it down after taking the
        // terminate record.
        if (!firstChannel.isShutdown()) {
            firstChannel.shutdown();
        }
        secondChannel.shutdown();
    }
}
