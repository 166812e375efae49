package com.lorbenex.polars.log;

import java.util.Iterator;
import java.util.function.BiConsumer;

/**
 * Durable log of the changes made to the data, written in order and read back for recovery.
 */
public abstract class CommitLog implements AutoCloseable {

    /**
     * Appends the entry; with synch the call returns only once the entry is durable.
     */
    public abstract CommitLogResult log(LogEntry entry, boolean synch) throws LogNotAvailableException;

    /**
     * Replays every entry after snapshotSequenceNumber, in order, to the consumer.
     */
    public abstract void recovery(LogSequenceNumber snapshotSequenceNumber, BiConsumer<LogSequenceNumber, LogEntry> consumer, boolean fencing) throws LogNotAvailableException;

    public abstract LogSequenceNumber getLastSequenceNumber();

    public abstract void startWriting() throws LogNotAvailableException;

    public abstract Iterator<LogEntry> read(LogSequenceNumber snapshotSequenceNumber, boolean fencing) throws LogNotAvailableException;

    public abstract void clear() throws LogNotAvailableException;

    @Override
    public abstract void close() throws LogNotAvailableException;

    public abstract boolean isFailed();

    public abstract boolean isClosed();

    /**
     * Drops the stored parts holding only entries up to the checkpoint.
     */
    public abstract void dropOldLedgers(LogSequenceNumber lastCheckPointSequenceNumber) throws LogNotAvailableException;
}
