/*
 * Value type for a position in the commit log: equality needs both the ledger id and the offset to
 * match, and the hash code is built from the same two fields, consistent with equals.
 */
package com.lorbenex.polars.log;

/**
 * Position of an entry in the commit log: the ledger, then the offset in it.
 */
public final class LogSequenceNumber {

    public final long ledgerId;
    public final long offset;

    public LogSequenceNumber(long ledgerId, long offset) {
        this.ledgerId = ledgerId;
        this.offset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogSequenceNumber)) {
            return false;
        }
        LogSequenceNumber that = (LogSequenceNumber) o;
        return ledgerId == that.ledgerId && offset == that.offset;
    }

    @Override
    public int hashCode() {
        // Example: (1,2) hashes to 31*1+2 = 33.
        return 31 * Long.hashCode(ledgerId) + Long.hashCode(offset);
    }

    @Override
    public String toString() {
        // Prints as "(3,7)" for ledger 3, offset 7.
        return "(" + ledgerId + "," + offset + ")";
    }
}
