/*
 * Contract for a closeable store of journal entries: log adds one entry and may throw
 * LogNotAvailableException, getLastSequenceNumber and read relate the stored entries to a
 * snapshot, and isClosed reports the store's state.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.log.LogNotAvailableException;

import java.io.Closeable;
import java.util.Iterator;

public interface Journal extends Closeable {

    /**
     * 记录表某个状态的日志
     *
     * @param entry 日志条目
     */
    void log(JournalEntry entry) throws LogNotAvailableException;

    /**
     * 服务的 snapshot 时的最后一条日志
     */
    JournalSequenceNumber getLastSequenceNumber();

    /**
     * 读取从 snapshotSequenceNumber对应日志及之前的所有日志。
     */
    Iterator<JournalEntry> read(JournalSequenceNumber snapshotSequenceNumber);

    boolean isClosed();
}
