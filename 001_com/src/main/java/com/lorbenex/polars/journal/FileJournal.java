/*
 * Stores journal entries through a BinaryItemFileAppender. log hands each entry's serialize method
 * to the appender, and read replays the stored items from a snapshot's timestamp onward,
 * rebuilding each one with JournalEntry.deserialize. close sets a shared flag and asks the
 * appender to finish with an END_JOURNAL entry. Once the flag is set, log drops entries with only
 * a warning.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.spi.data.tools.BinaryItem;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;

import java.io.IOException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileJournal implements Journal {

    private static final Logger LOGGER = LoggerFactory.getLogger(BinaryItemFileAppender.class);

    private final BinaryItemFileAppender appender;

    /**
     * Marked volatile so that a close on one thread is seen by log and isClosed on other threads.
     */
    private volatile boolean close;

    public FileJournal(BinaryItemFileAppender appender) {
        this.appender = appender;
    }


    @Override
    public void log(JournalEntry entry) throws LogNotAvailableException {
        // Every entry is logged at info level here, including entries that are then refused
        // because the journal is closed.
        LOGGER.info("JOURNAL ENTRY, {}", entry);
        if (!close) {
            // An END_JOURNAL entry is passed as a BinaryItem.EndItem, while every other entry goes
            // in as the plain item form.
            if (entry instanceof EndJournalEntry) {
                appender.add((BinaryItem.EndItem) entry::serialize);
            } else {
                appender.add(entry::serialize);
            }
        } else {
            // A refused entry only produces a warning; no exception reaches the caller.
            LOGGER.warn("Journal is closed now,refuse the entry:[{}]", entry);
        }

    }

    @Override
    public JournalSequenceNumber getLastSequenceNumber() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<JournalEntry> read(JournalSequenceNumber snapshotSequenceNumber) {
        return new AbstractIterator<JournalEntry>() {
            // The range starts at the snapshot's timestamp and runs up to Long.MAX_VALUE. It is
            // fixed when read() creates the iterator, not at the first hasNext call.
            private Iterator<BinaryItem> itemIterator = appender.getToBytes(
                    snapshotSequenceNumber.timestamp,
                    Long.MAX_VALUE);
            @Override
            protected JournalEntry computeNext() {
                if(itemIterator.hasNext()){
                    BinaryItem next = itemIterator.next();
                    try {
                        // Items are deserialized lazily, one per computeNext, so a corrupt item
                        // only fails when the iteration reaches it.
                        return JournalEntry.deserialize(next.covert());
                    } catch (IOException e) {
                        // computeNext cannot throw a checked IOException, so the error is wrapped
                        // in an unchecked IllegalStateException.
                        throw new IllegalStateException(e);
                    }
                }
                // Marks the iterator as exhausted; the null returned next is never handed to
                // callers as an entry.
                endOfData();
                return null;
            }
        };
    }

    @Override
    public boolean isClosed() {
        return close;
    }

    @Override
    public void close() throws IOException {
        if (!close) {


            // The flag is set before safeClose runs, so log calls that arrive during shutdown are
            // refused. A second call to close does nothing.
            close = true;
            appender.safeClose(
                    () -> new EndJournalEntry(JournalSequenceNumber.createCurrent()).serialize(),
                    1000);
            // After safeClose returns, a non-empty cache means some data was not written out. This
            // is only logged; nothing is retried.
            if (!appender.isEmptyCache()) {
                LOGGER.warn("Journal waiting the writer consume data timeout,close it directly");
            }
        }
    }
}
