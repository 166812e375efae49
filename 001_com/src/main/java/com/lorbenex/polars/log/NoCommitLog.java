/*
 * Commit log that keeps nothing: writes are accepted and numbered but never stored, so recovery
 * replays nothing and reading is unsupported.
 */
package com.lorbenex.polars.log;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public class NoCommitLog extends CommitLog {

    /**
     * Static, so every instance shares one counter and numbering continues across tablespaces.
     */
    static AtomicInteger offset = new AtomicInteger(0);

    @Override
    public CommitLogResult log(LogEntry entry, boolean synch) throws LogNotAvailableException {
        // The first argument is always 1 and the second rises from the shared counter, so the
        // first call in the JVM passes 1 and 1, the next 1 and 2.
        LogSequenceNumber number = new LogSequenceNumber(1, offset.incrementAndGet());
        return new CommitLogResult(number, OperationSequenceNumber.create());
    }

    @Override
    public void recovery(LogSequenceNumber snapshotSequenceNumber, BiConsumer<LogSequenceNumber, LogEntry> consumer, boolean fencing) throws LogNotAvailableException {

    }

    @Override
    public LogSequenceNumber getLastSequenceNumber() {
        // No entry is kept, so callers receive null here and must handle it.
        return null;
    }

    @Override
    public void startWriting() throws LogNotAvailableException {

    }

    @Override
    public Iterator<LogEntry> read(LogSequenceNumber snapshotSequenceNumber, boolean fencing) throws LogNotAvailableException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() throws LogNotAvailableException {

    }

    @Override
    public void close() throws LogNotAvailableException {

    }

    /**
     * Both status checks stay false even after close has been called.
     */
    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void dropOldLedgers(LogSequenceNumber lastCheckPointSequenceNumber) throws LogNotAvailableException {
    }
}
