/*
 * Defines the BEGIN_TXN journal entry, whose only body field is a transaction id written as a
 * single variable-length long. deserialize reads that one long back, and equals and hashCode
 * combine it with the superclass state.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeginTransactionEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(BeginTransactionEntry.class);

    private final long txn;

    public BeginTransactionEntry(long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.BEGIN_TXN, sequenceNumber);
        this.txn = txn;
    }

    /**
     * Reads only the txn from the stream; the sequence number is supplied by the caller.
     */
    public static BeginTransactionEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        return new BeginTransactionEntry(
                inputStream.readVLong(),
                number
        );
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        // The whole body is this one variable-length long, so deserialize must read exactly one.
        output.writeVLong(txn);
    }

    /**
     * Two entries are equal only when they have the same runtime class, super.equals holds and the
     * txn values match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        BeginTransactionEntry that = (BeginTransactionEntry) o;
        return txn == that.txn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), txn);
    }

    /**
     * Prints the type name, the txn in brackets and the sequence number.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}
