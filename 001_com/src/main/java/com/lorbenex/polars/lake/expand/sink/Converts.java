/*
 * Translates sink entries to and from the protobuf messages that get persisted. On write, a
 * StoreBottleEntry carries the source id, the batch id and one BottleEntry per Entry, each holding
 * the entry's sequence index and its bodies' operation and data. On read, the same messages become
 * a BatchEntries whose entries all take the bottle key passed in, because the message itself holds
 * no bottle key.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BatchEntries;
import com.lorbenex.polars.lake.expand.BottleEntry;
import com.lorbenex.polars.lake.expand.BottleEntryBody;
import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.lake.expand.Entry;
import com.lorbenex.polars.lake.expand.EntryBody;
import com.lorbenex.polars.lake.expand.StoreBottleEntry;
import com.lorbenex.polars.protobuf.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Converts {
    private static final Logger LOGGER = LoggerFactory.getLogger(Converts.class);

    public static byte[] covertBoxInfo(BottleInfo bottleInfo) {
        return bottleInfo.toByteArray();
    }


    /**
     * Entries keep their array order; an empty array gives a message with no entries that still
     * has its source id and batch id set.
     */
    public static StoreBottleEntry covert(String sourceId, long batchId, Entry... entries) {
        StoreBottleEntry.Builder builder = StoreBottleEntry.newBuilder();
        builder.setSourceId(sourceId);
        for (int i = 0; i < entries.length; i++) {
            builder.addEntries(covert(entries[i]));
        }
        builder.setBatchId(batchId);
        return builder.build();
    }

    public static BottleEntry covert(Entry entry) {
        BottleEntry.Builder builder = BottleEntry.newBuilder();
        // The sequence index is stored as entryId and comes back as the Entry's index in the
        // reverse conversion below.
        builder.setEntryId(entry.getSeqIndex());
        EntryBody[] bodies = entry.getBodies();
        for (int i = 0; i < bodies.length; i++) {
            EntryBody body = bodies[i];
            BottleEntryBody.Builder bodyBuilder = BottleEntryBody.newBuilder();
            BottleEntryBody bottleEntryBody = bodyBuilder.setData(ByteString.copyFrom(body.getData())).setOperation(body.getOperation()).build();
            builder.addBody(bottleEntryBody);
        }

        return builder.build();
    }


    /**
     * Each body's ByteString is copied into a fresh byte array, so the returned Entry shares no
     * buffers with the message.
     */
    public static Entry covert(String bottleKey, BottleEntry entry) {
        int bodyCount = entry.getBodyCount();
        EntryBody[] bodies = new EntryBody[bodyCount];
        for (int i = 0; i < bodyCount; i++) {
            BottleEntryBody body = entry.getBody(i);
            bodies[i] = new EntryBody(body.getOperation(), body.getData().toByteArray());
        }
        return new Entry(bottleKey, entry.getEntryId(), bodies);
    }

    public static BatchEntries covert(String bottleKey, StoreBottleEntry storeBottleEntry) {
        int entriesCount = storeBottleEntry.getEntriesCount();
        Entry[] entries = new Entry[entriesCount];
        for (int i = 0; i < entriesCount; i++) {
            entries[i] = covert(bottleKey, storeBottleEntry.getEntries(i));
        }
        return new BatchEntries(storeBottleEntry.getBatchId(), storeBottleEntry.getSourceId(), entries);
    }
}
