/*
 * Read access shared by a stored bottle-entry message and its builder, following the protobuf
 * MessageOrBuilder pattern: a source id in text and byte form, a batch id, and an indexed, counted
 * list of entries.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface StoreBottleEntryOrBuilder extends
        MessageOrBuilder {

    String getSourceId();

    ByteString
    getSourceIdBytes();

    long getBatchId();

    List<BottleEntry>
    getEntriesList();

    BottleEntry getEntries(int index);

    int getEntriesCount();

    List<? extends BottleEntryOrBuilder>
    getEntriesOrBuilderList();

    BottleEntryOrBuilder getEntriesOrBuilder(
            int index);
}
