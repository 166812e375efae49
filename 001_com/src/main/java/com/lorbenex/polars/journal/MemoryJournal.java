/*
 * Keeps journal entries in an in-process list and logs each one at info level as it is added.
 * Nothing is persisted, and close releases nothing.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.log.LogNotAvailableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryJournal implements Journal {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryJournal.class);
    private List<JournalEntry> pool = new ArrayList<>();

    @Override
    public synchronized void log(JournalEntry entry) throws LogNotAvailableException {
        LOGGER.info("JOURNAL ENTRY, {}", entry);

        pool.add(entry);
    }

    @Override
    public JournalSequenceNumber getLastSequenceNumber() {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized Iterator<JournalEntry> read(JournalSequenceNumber snapshotSequenceNumber) {
        // The snapshot number is not consulted. The caller gets an iterator over a copy of every
        // entry logged so far, so later log calls do not disturb the iteration.
        return new ArrayList<>(pool).iterator();
    }

    /**
     * Returns the live list rather than a copy, without taking the lock.
     */
    public List<JournalEntry> getPool() {
        return pool;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void close() throws IOException {

    }
}
