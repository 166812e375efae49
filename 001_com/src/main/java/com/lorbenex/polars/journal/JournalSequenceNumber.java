/*
 * Orders journal entries by a wall-clock millisecond timestamp, which is its only state and the
 * only part of it that is serialized.
 */
package com.lorbenex.polars.journal;

import java.util.Date;
import java.util.Objects;

public final class JournalSequenceNumber {
    public final long timestamp;

    private JournalSequenceNumber(long timestamp) {
        this.timestamp = timestamp;
    }

    public static JournalSequenceNumber createCurrent() {
        // Two calls within the same millisecond produce equal numbers.
        return create(System.currentTimeMillis());
    }

    public static JournalSequenceNumber create(long timestamp) {
        return new JournalSequenceNumber(timestamp);
    }

    @Override
    public String toString() {
        // Date.toString prints to the second in the local time zone, so numbers a few milliseconds
        // apart can print alike.
        return new Date(timestamp).toString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JournalSequenceNumber that = (JournalSequenceNumber) o;
        return timestamp == that.timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp);
    }
}
