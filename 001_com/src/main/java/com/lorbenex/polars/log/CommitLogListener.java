/*
 * Callback for log entries; the default implementation ignores every entry.
 */
package com.lorbenex.polars.log;

public interface CommitLogListener {

    public default void logEntry(LogSequenceNumber logPos, LogEntry data) {
    }
}
